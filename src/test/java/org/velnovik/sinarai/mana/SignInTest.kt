/*
 * Robolectric tests of the login, verification and sign-up screens against the test backend.
 * Robolectric does not start the activities the app launches, so nextStarted takes each started
 * intent from the application shadow and the test builds the next activity from it, following the
 * same path as a user. Server calls answer on other threads, so the helpers repeatedly run the
 * main looper and sleep until an intent, toast or stored user appears, with a 10 s limit. The
 * stored user is read from the "app-prefs" shared preferences under "user". UserScreens also
 * clears statics that would otherwise carry an earlier test's Application or FileProvider folders
 * into the next test.
 */
package org.velnovik.sinarai.mana

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.legobyte.netware.Netware
import org.legobyte.netware.NetwareExtensions
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.activities.LoginActivity
import org.velnovik.sinarai.common.ui.activities.PrivacyPolicyActivity
import org.velnovik.sinarai.common.ui.activities.SimpleSignupActivity
import org.velnovik.sinarai.common.ui.activities.VerifyActivity
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity
import remi.lib.support.dialog.WaitingDialog
import org.velnovik.sinarai.mana.UserScreens.click
import org.velnovik.sinarai.mana.UserScreens.field
import org.velnovik.sinarai.mana.UserScreens.idleUntil
import org.velnovik.sinarai.mana.UserScreens.nationalCode
import org.velnovik.sinarai.mana.UserScreens.nextStarted
import org.velnovik.sinarai.mana.UserScreens.waitForStoredUser
import org.velnovik.sinarai.mana.UserScreens.type
import remi.lib.support.utils.AndyUtils

/** J2 log in, J3 verify, J4 sign-up: the screens a user goes through, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTest() {

    /**
     * Getters, so each test reads its own Application and the current backend instead of a value
     * kept from an earlier test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Mana
    private val backend get() = TestBackend.backend

    @Test
    fun newUserSignsUpVerifiesAndReachesDashboard() {
        // nationalCode adds the check digit; for 440000001 the weighted sum is 78, 78 % 11 = 1, so
        // the code is 4400000011.
        val nc = nationalCode("440000001")
        val login = openLoginAndAgree()
        login.type(R.id.nationalCodeInput, nc)
        login.click(R.id.btnLogin)
        // The waiting dialog shows as soon as the request is sent, before any answer arrives.
        assertTrue(ShadowDialog.getLatestDialog() is WaitingDialog)

        // 102: a new user, stored by the app, goes to sign-up.
        val toSignup = nextStarted()
        assertEquals(SimpleSignupActivity::class.java.name, toSignup.component!!.className)
        // The app stores the new user, with its id, before sign-up begins; the sign-up screen
        // needs that id.
        val id = waitForStoredUser { it.nationalCode == nc }.id!!
        val signup = Robolectric.buildActivity(SimpleSignupActivity::class.java, toSignup).setup().get()
        signup.type(R.id.nameLayout, "مریم")
        signup.type(R.id.familyNameLayout, "احمدی")
        signup.type(R.id.mobileNumberLayout, "09351234567")
        signup.click(R.id.btnSignUp)

        val toVerify = nextStarted()
        assertEquals(VerifyActivity::class.java.name, toVerify.component!!.className)
        // Verification receives the user's id as the ID extra.
        assertEquals(id, toVerify.getStringExtra("ID"))
        assertTrue(signup.isFinishing)
        // The backend's own record shows the mobile the form sent.
        assertEquals("09351234567", backend.users[id]!!.get("mobile").asString)
        waitForStoredUser { it.mobile == "09351234567" }

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        // The backend hands out the expected code for this id, so the test can type the right one.
        verify.type(R.id.verificationCodeInput, backend.verificationCode(id))
        verify.click(R.id.btnVerify)
        val toDashboard = nextStarted()
        assertEquals(DashboardActivity::class.java.name, toDashboard.component!!.className)
        // The dashboard is opened with from_login set to true.
        assertTrue(toDashboard.getBooleanExtra("from_login", false))
        assertTrue(verify.isFinishing)
        assertEquals("احمدی", waitForStoredUser { it.name == "مریم" }.familyName)
    }

    @Test
    fun knownUserLogsInWithTheCode() {
        val nc = nationalCode("440000002")
        val repository = Repository.instance
        // The user is made complete, mobile included, through the repository before the screens
        // are used, so login takes the known-user path.
        val id = repository.login(nc).await().response.user.id!!
        repository.simpleSignUp("رضا", "رضایی", "09127654321", nc, id).await()

        val login = openLoginAndAgree()
        login.type(R.id.nationalCodeInput, nc)
        login.click(R.id.btnLogin)
        // 101: the server sent a code; verification gets the user's id.
        val toVerify = nextStarted()
        assertEquals(VerifyActivity::class.java.name, toVerify.component!!.className)
        assertEquals(id, toVerify.getStringExtra("ID"))
        // The login screen stays open under verification.
        assertFalse(login.isFinishing)

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        // The code 1 is taken as wrong here; the right code is typed later from the backend.
        verify.type(R.id.verificationCodeInput, "1")
        verify.click(R.id.btnVerify)
        // A wrong code: the server's message, and the user stays.
        idleUntil("wrong-code message") { ShadowToast.getTextOfLatestToast() == "کد تایید نادرست است" }
        // A further 50 ms lets any activity start that is still pending happen before asserting
        // that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(verify.isFinishing)

        verify.type(R.id.verificationCodeInput, backend.verificationCode(id))
        verify.click(R.id.btnVerify)
        val toDashboard = nextStarted()
        assertEquals(DashboardActivity::class.java.name, toDashboard.component!!.className)
        assertEquals("09127654321", waitForStoredUser { it.id == id }.mobile)
    }

    @Test
    fun verifiedUserWithoutMobileIsSentToTheProfileScreen() {
        // A sign-up left unfinished: the server knows the national code but holds no mobile.
        val nc = nationalCode("440000003")
        // Only login is called, so the backend has this national code without a mobile.
        Repository.instance.login(nc).await()

        val login = openLoginAndAgree()
        login.type(R.id.nationalCodeInput, nc)
        login.click(R.id.btnLogin)
        val toVerify = nextStarted()
        assertEquals(VerifyActivity::class.java.name, toVerify.component!!.className)
        val id = toVerify.getStringExtra("ID")!!

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        verify.type(R.id.verificationCodeInput, backend.verificationCode(id))
        verify.click(R.id.btnVerify)
        val next = nextStarted()
        // Verification of a user without a mobile leads to the profile screen, with from_login
        // set.
        assertEquals(ManaUserInfoActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("from_login", false))
    }

    @Test
    fun loginChecksNetworkThenAgreementThenNationalCode() {
        // LoginActivity shows the privacy policy dialog on its own when it opens.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val policy = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(policy.isShowing)

        // The dialog's highlighted link opens the privacy policy.
        val message = policy.findViewById<TextView>(android.R.id.message)!!
        // single() requires the message to hold exactly one clickable span.
        val link = (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }.single()
        link.onClick(message)
        val toPolicy = shadowOf(app).nextStartedActivity
        assertEquals(PrivacyPolicyActivity::class.java.name, toPolicy.component!!.className)
        val page = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, toPolicy).setup().get()
        // The policy page loads the URL from the policyUrl resource into its WebView.
        assertEquals(page.getString(R.string.policyUrl), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // Disagreeing leaves the policy unagreed.
        policy.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the negative button's handler, which shows the policy alert toast.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(login.getString(R.string.policyAlert), ShadowToast.getTextOfLatestToast())
        // A valid code is typed, so later failures come from the network and the agreement, not
        // the code.
        login.type(R.id.nationalCodeInput, nationalCode("440000004"))

        // Offline: only the network message, before the agreement is asked for.
        withNetwork(false) { login.click(R.id.btnLogin) }
        // Offline, the network message comes first and no new dialog is shown: the latest dialog
        // is still the dismissed policy dialog.
        assertEquals(login.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(policy.isShowing)
        assertTrue(ShadowDialog.getLatestDialog() === policy)

        // Not agreed: the policy dialog again, and no request.
        login.click(R.id.btnLogin)
        // A new dialog instance shows, not the earlier one reopened.
        val again = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotSame(policy, again)
        assertTrue(again.isShowing)
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing stores privacy.policy.agreed in the app preferences.
        assertTrue(AndyUtils.getAppPreferences().getBoolean("privacy.policy.agreed", false))

        // A bad national code (wrong check digit, too short, all one digit): a message, no request.
        val good = nationalCode("440000005")
        // Adds one to the last digit modulo 10: 4400000052 becomes 4400000053.
        val wrongCheck = good.dropLast(1) + ((good.last() - '0' + 1) % 10)
        // The three bad codes are a wrong check digit, only nine digits, and ten equal digits.
        for (bad in listOf(wrongCheck, "123456789", "1111111111")) {
            ShadowToast.reset()
            login.type(R.id.nationalCodeInput, bad)
            login.click(R.id.btnLogin)
            // bad is passed as the assertion message, so a failure names the code that got
            // through.
            assertEquals(bad, login.getString(R.string.nationalCodeNotValid), ShadowToast.getTextOfLatestToast())
            assertFalse(bad, ShadowDialog.getLatestDialog() is WaitingDialog)
        }
        // The backend never saw a user with the wrong-check code, so no request was sent.
        assertFalse(backend.users.values.any { it.get("nationalcode").asString == wrongCheck })
    }

    @Test
    fun signupChecksNameFamilyAndMobileInOrder() {
        val signup = Robolectric.buildActivity(SimpleSignupActivity::class.java).setup().get()
        val fields = listOf(R.id.nameLayout, R.id.familyNameLayout, R.id.mobileNumberLayout)
        // Clears every field error, taps sign-up and returns the fields now marked with the
        // fill-this-field error; no waiting dialog means no request went out.
        val complaint = {
            fields.forEach { signup.field(it).error = null }
            signup.click(R.id.btnSignUp)
            assertFalse(ShadowDialog.getLatestDialog() is WaitingDialog)
            fields.filter { signup.field(it).error == signup.getString(R.string.pleaseFillThisField) }
        }
        // With all fields empty only the name is flagged, so the checks stop at the first field
        // that fails.
        assertEquals(listOf(R.id.nameLayout), complaint())
        signup.type(R.id.nameLayout, "مریم")
        signup.type(R.id.mobileNumberLayout, "0935")
        // Family name alone is flagged while the mobile is still short, again showing the stop at
        // the first failure.
        assertEquals(listOf(R.id.familyNameLayout), complaint())
        signup.type(R.id.familyNameLayout, "احمدی")
        // Mobiles that are rejected: empty, ten digits, not starting with 09, and a trailing
        // space.
        for (mobile in listOf("", "0935123456", "08351234567", "9351234567 ")) {
            signup.type(R.id.mobileNumberLayout, mobile)
            assertEquals(mobile, listOf(R.id.mobileNumberLayout), complaint())
        }
    }

    // ------------------------------------------------------------------------------------------

    /** Opens the login screen and agrees to the privacy policy in the dialog it shows. */
    private fun openLoginAndAgree(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling lets the agreement be handled before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return login
    }

    /** Runs [block] with the network the app's watcher reads switched on or off. */
    private fun withNetwork(online: Boolean, block: () -> Unit) {
        // Netware keeps its ConnectivityManager in a private field, and the app's network watcher
        // reads that one, so the test switches the network there by reflection.
        val field = Netware::class.java.getDeclaredField("connectivityManager").apply { isAccessible = true }
        val connectivity = field.get(NetwareExtensions.getNetware(app)) as ConnectivityManager
        val before = connectivity.activeNetworkInfo
        // Setting a null active network reads as offline; online keeps the earlier network
        // unchanged.
        shadowOf(connectivity).setActiveNetworkInfo(if (online) before else null)
        try {
            block()
        } finally {
            // The earlier network comes back even if the block throws, so later steps run online.
            shadowOf(connectivity).setActiveNetworkInfo(before)
        }
    }
}

/** Helpers shared by the sign-in, profile and logout tests. */
internal object UserScreens {

    /**
     * lifecycle's AndroidViewModelFactory.getInstance keeps the first Application it is given in a
     * static, and activities' view models are made by it; every Robolectric test has an Application
     * of its own, so the factory is dropped before each test (a device has one Application).
     * FileProvider likewise keeps the first test's file folders, which each test has anew.
     */
    fun forgetEarlierApplications() {
        // Clearing sInstance makes the factory take the current test's Application the next time
        // it is requested.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
            .apply { isAccessible = true }.set(null, null)
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** A valid Iranian national code: the nine given digits and their check digit. */
    fun nationalCode(nineDigits: String): String {
        // Digit i is multiplied by 10 - i, so the weights run from 10 down to 2.
        val sum = nineDigits.mapIndexed { i, c -> (c - '0') * (10 - i) }.sum()
        val remainder = sum % 11
        // Remainders 0 and 1 are the check digit themselves; any other remainder r gives 11 - r.
        return nineDigits + (if (remainder < 2) remainder else 11 - remainder)
    }

    /** Runs the main looper (advancing its clock) until [done] holds; 10 s at most. */
    fun idleUntil(what: String, done: () -> Boolean) {
        // The deadline is wall-clock time, because the server threads run in real time.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // idleFor moves the looper's clock forward 10 ms and runs what is due, so posted and
            // delayed tasks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (done()) return
            check(System.currentTimeMillis() < deadline) { "timed out waiting for $what" }
            // Sleeping gives the server threads real time to answer before the next check.
            Thread.sleep(10)
        }
    }

    /** The next activity the app starts (the server answers on threads of its own). */
    fun nextStarted(): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept in next as soon as it
        // is not null.
        idleUntil("next activity") { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.also { next = it } != null }
        return next!!
    }

    /**
     * Waits until the stored user meets done and returns it; a user that is not stored yet counts
     * as not done.
     */
    fun waitForStoredUser(done: (User) -> Boolean): User {
        var user: User? = null
        idleUntil("stored user") {
            // The preferences are read again on every pass, because the view model writes the user
            // on a thread of its own.
            user = AndyUtils.retrieveObject(RuntimeEnvironment.getApplication().getSharedPreferences("app-prefs", 0), "user", User::class.java)
            user?.let(done) == true
        }
        return user!!
    }

    /** The edit text of a TextInputLayout, or the view itself when it is an edit text. */
    fun Activity.field(id: Int): EditText =
        findViewById<android.view.View>(id).let { if (it is TextInputLayout) it.editText!! else it as EditText }

    /**
     * Sets the text directly on the EditText, or on the one inside a TextInputLayout.
     */
    fun Activity.type(id: Int, text: String) = field(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<android.view.View>(id).performClick()
        // Idling after the click runs the handlers it posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
