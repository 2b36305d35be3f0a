package org.velnovik.sinarai.mana

import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import remi.lib.support.utils.AndyUtils

/**
 * Signs a new user up and in on the backend stand-in the way the app does (login, sign-up, login,
 * code), through the app's own UserViewModel, so that the user is stored as after a verified
 * login. Use a national code of its own in each test: the backend lives as long as the sandbox.
 */
fun signIn(nationalCode: String, mobile: String = "09121234567"): User {
    val backend = TestBackend.backend
    val repository = Repository.instance
    val id = repository.login(nationalCode).await().response.user.id!!
    repository.simpleSignUp("سارا", "کریمی", mobile, nationalCode, id).await()
    val app = RuntimeEnvironment.getApplication() as Mana
    val users = ViewModelProvider(app, app.defaultViewModelProviderFactory)[UserViewModel::class.java]
    users.login(nationalCode).await()
    val user = users.verifyLogin(id, backend.verificationCode(id)).await().response.user
    // The view model stores the user on a thread of its own: wait until a new screen can read it.
    val prefs = app.getSharedPreferences("app-prefs", 0)
    val deadline = System.currentTimeMillis() + 5_000
    while (AndyUtils.retrieveObject(prefs, "user", User::class.java)?.id != id) {
        check(System.currentTimeMillis() < deadline) { "user not stored" }
        Thread.sleep(10)
    }
    return user
}
