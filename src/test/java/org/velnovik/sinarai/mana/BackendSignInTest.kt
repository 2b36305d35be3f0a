/*
 * Drives the app's own Repository through login, sign-up and verification against TestBackend,
 * checking the error code that each step returns.
 */
package org.velnovik.sinarai.mana

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.velnovik.sinarai.common.service.Repository

/** The backend stand-in answers the sign-in exchange sent by the app's own Repository. */
@RunWith(RobolectricTestRunner::class)
class BackendSignInTest : BackendTest() {

    @Test
    fun loginThenCodeThenSignedIn() {
        val repository = Repository.instance
        // await runs the main looper until the LiveData holds a value, so each call has completed
        // before the next one is sent.
        val first = repository.login("0012345679").await().response
        assertEquals(102, first.error)
        val id = first.user.id!!
        repository.simpleSignUp("سارا", "کریمی", "09121234567", "0012345679", id).await()

        val known = repository.login("0012345679").await().response
        assertEquals(101, known.error)
        // A wrong code must fail; the right one is then read from TestBackend for this user id.
        assertFalse(repository.verify(id, "0").await().isSuccess)

        val signedIn = repository.verify(id, TestBackend.backend.verificationCode(id)).await().response
        assertEquals(100, signedIn.error)
        assertEquals("09121234567", signedIn.user.mobile)
    }
}
