package org.velnovik.sinarai.mana

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.fragments.CommentsFragment
import org.velnovik.sinarai.common.ui.fragments.FeedbackCommentFragment
import org.velnovik.sinarai.common.ui.fragments.FeedbackFragment
import remi.lib.support.widget.RemiToolbar

/** J16: feedback surveys, answered with stars, option chips and a comment. */
@RunWith(RobolectricTestRunner::class)
class SurveyTest : AppTest() {

    /**
     * A getter, so every use reads TestBackend's lazily started instance rather than a copy held
     * by this test object.
     */
    private val backend get() = TestBackend.backend

    /** An answer reaches the server, locks the form, and the survey opens read-only from then on. */
    @Test
    fun answerReachesServerThenShowsReadOnly() {
        val user = signIn("0077000064")
        val survey = backend.seedSurvey("<p>از پاسخ‌گویی رابین <b>راضی</b> بودید؟</p>", linkedMapOf("fast" to "پاسخ سریع", "polite" to "برخورد خوب"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.commenting).performClick()
        var form = open(dashboard, "از پاسخ‌گویی رابین راضی بودید؟")
        assertEquals(dashboard.getString(R.string.feedbackCommentHint), form.text(R.id.title))
        assertEquals(listOf("پاسخ سریع", "برخورد خوب"), chips(form).map { it.text.toString() })

        // Index 3 is the fourth star. The next assertion shows that every star up to and including
        // the tapped one is selected, giving 4 of 5.
        stars(form)[3].performClick()
        assertEquals(listOf(true, true, true, true, false), stars(form).map { it.isSelected })
        chips(form)[0].performClick()

        // The pencil opens the comment page; its tick keeps the text and comes back.
        form.findViewById<View>(R.id.edit).performClick()
        val page = waitFor { dashboard.content<FeedbackCommentFragment>()?.view }
        page.findViewById<EditText>(R.id.text).setText("خیلی سریع جواب دادند")
        // The tick is looked up as the toolbar's view with id 0. Tapping it must keep the typed
        // text and return to the form.
        dashboard.findViewById<RemiToolbar>(R.id.toolbar).findViewById<View>(0).performClick()
        // The form is looked up again after coming back from the comment page, rather than reusing
        // the earlier view reference. The checks after it show that the chip and the 4 stars
        // survived the round trip.
        form = waitFor { dashboard.content<FeedbackFragment>()?.view }
        assertTrue(chips(form)[0].isChecked)
        assertEquals(4, stars(form).count { it.isSelected })

        form.findViewById<View>(R.id.action).performClick()
        waitFor { form.text(R.id.title).takeIf { it == dashboard.getString(R.string.feedbackCommentedHint) } }
        // The !! makes the test fail here if the server stored no answer under this user and
        // survey.
        val answer = synchronized(backend) { backend.answers["${user.id}/${survey.get("ID").asString}"]!! }
        assertEquals(4, answer.get("rate").asInt)
        assertEquals("خیلی سریع جواب دادند", answer.get("comment").asString)
        // Only the chip that was tapped appears, as "on". The untouched "polite" option is left
        // out of "ans".
        assertEquals(JsonParser.parseString("""{"ans":{"fast":"on"}}"""), answer.get("more"))
        assertReadOnly(form)

        // Back on the list, the survey opens as the server now has it: read-only, with the answer.
        dashboard.onBackPressed()
        // The form is reopened from the list, so what it shows now comes from the server's stored
        // answer, not from the state of the earlier form.
        form = open(dashboard, "از پاسخ‌گویی رابین راضی بودید؟")
        assertEquals(dashboard.getString(R.string.feedbackCommentedHint), form.text(R.id.title))
        assertEquals(listOf(true, true, true, true, false), stars(form).map { it.isSelected })
        assertEquals(listOf(true, false), chips(form).map { it.isChecked })
        assertReadOnly(form)
    }

    /**
     * The options go as {"ans": {key: "on" or ""}}: a chip checked then unchecked sends "", one never
     * touched is left out, and an answer with no chip touched still sends the object, so it reads as
     * answered.
     */
    @Test
    fun optionsPayload() {
        val user = signIn("0077000072")
        val survey = backend.seedSurvey("<p>کدام خدمات مفید بود؟</p>", linkedMapOf("a" to "ویزیت", "b" to "مشاوره", "c" to "آزمایش"))
        val plain = backend.seedSurvey("<p>به ما چه نمره‌ای می‌دهید؟</p>", linkedMapOf("x" to "پیشنهاد به دیگران"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.commenting).performClick()

        var form = open(dashboard, "کدام خدمات مفید بود؟")
        // Trace: chip a is tapped once and sends "on". Chip b is tapped twice, checked then
        // unchecked, and sends "". Chip c is never touched and is absent. Star index 1 gives rate
        // 2.
        chips(form)[0].performClick()
        chips(form)[1].performClick()
        chips(form)[1].performClick()
        stars(form)[1].performClick()
        send(form, dashboard)
        assertEquals(JsonParser.parseString("""{"ans":{"a":"on","b":""}}"""), answer(user.id!!, survey).get("more"))
        assertEquals(2, answer(user.id!!, survey).get("rate").asInt)

        dashboard.onBackPressed()
        form = open(dashboard, "به ما چه نمره‌ای می‌دهید؟")
        stars(form)[4].performClick()
        send(form, dashboard)
        // No chip was touched, yet "more" still holds an empty "ans" object.
        assertEquals(JsonParser.parseString("""{"ans":{}}"""), answer(user.id!!, plain).get("more"))
        dashboard.onBackPressed()
        form = open(dashboard, "به ما چه نمره‌ای می‌دهید؟")
        // The reopened survey shows as answered even with an empty "ans", which is what this check
        // establishes.
        assertEquals(dashboard.getString(R.string.feedbackCommentedHint), form.text(R.id.title))
        assertReadOnly(form)
    }

    /** A refused answer shows the server's message and leaves the form open for another try. */
    @Test
    fun failureShowsServerMessage() {
        signIn("0077000080")
        val survey = backend.seedSurvey("<p>نظرسنجی پایان‌یافته</p>", linkedMapOf("a" to "خوب"))
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.commenting).performClick()
        val form = open(dashboard, "نظرسنجی پایان‌یافته")
        // The survey is removed after its form is open, so sending the answer is refused. The
        // toast awaited below carries the server's message.
        synchronized(backend) { backend.surveys.remove(survey) }

        stars(form)[2].performClick()
        form.findViewById<View>(R.id.action).performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "نظرسنجی پیدا نشد" } }
        // After the refusal the title keeps the unanswered hint, and both the action and the chips
        // stay clickable, so the answer can be sent again.
        assertEquals(dashboard.getString(R.string.feedbackCommentHint), form.text(R.id.title))
        assertTrue(form.findViewById<View>(R.id.action).isClickable)
        assertTrue(chips(form)[0].isClickable)
    }

    private fun answer(userId: String, survey: JsonObject): JsonObject =
        synchronized(backend) { backend.answers["$userId/${survey.get("ID").asString}"]!! }

    private fun send(form: View, dashboard: DashboardActivity) {
        form.findViewById<View>(R.id.action).performClick()
        waitFor { form.text(R.id.title).takeIf { it == dashboard.getString(R.string.feedbackCommentedHint) } }
    }

    /** Taps the survey's row on the list and waits for its form. */
    private fun open(dashboard: DashboardActivity, text: String): View {
        // This polls until the list holds a row whose trimmed title equals text. Only children the
        // RecyclerView currently has attached are searched, so the row must be laid out.
        val row = waitFor {
            val list = dashboard.content<CommentsFragment>()?.view?.let { find<RecyclerView>(it) }
            list?.let { (0 until it.childCount).map(it::getChildAt) }?.firstOrNull { it.text(R.id.title).trim() == text }
        }
        row.performClick()
        return waitFor { dashboard.content<FeedbackFragment>()?.view }
    }

    /**
     * Read-only is checked through isClickable on the action, every star and every chip.
     */
    private fun assertReadOnly(form: View) {
        assertFalse(form.findViewById<View>(R.id.action).isClickable)
        assertTrue(stars(form).none { it.isClickable })
        assertTrue(chips(form).none { it.isClickable })
    }

    /**
     * Every child of stars_panel counts as a star, in layout order, so index 0 is the first star.
     */
    private fun stars(form: View): List<View> = form.findViewById<LinearLayout>(R.id.stars_panel).let { p -> (0 until p.childCount).map(p::getChildAt) }

    /**
     * Every child of the options group is cast to Chip, so any other kind of child would throw
     * here.
     */
    private fun chips(form: View): List<Chip> = form.findViewById<ChipGroup>(R.id.options).let { g -> (0 until g.childCount).map { g.getChildAt(it) as Chip } }
}
