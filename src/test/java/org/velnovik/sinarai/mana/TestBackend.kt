package org.velnovik.sinarai.mana

import org.junit.Before
import org.junit.BeforeClass
import org.velnovik.sinarai.backend.Backend

/**
 * The backend stand-in for the tests and the start command: started once per Robolectric sandbox
 * on a free port of 127.0.0.1, before the app first reads the host setting (call it from
 * @BeforeClass, as BackendTest does).
 */
object TestBackend {
    val backend: Backend by lazy {
        Backend.start(0).also { System.setProperty("sinarai.host", it.url()) }
    }
}

/** A test class whose application talks to the backend stand-in. */
abstract class BackendTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.backend
        }
    }
}

/** A test of the app's screens: each test starts with no state kept from an earlier application. */
abstract class AppTest : BackendTest() {
    @Before
    fun forgetEarlierApplications() = UserScreens.forgetEarlierApplications()
}
