/*
 * Checks single behaviours of the support library under Robolectric: StableMediaPlayer playback
 * and audio focus through ShadowMediaPlayer and the shadow AudioManager, FabTranslator hiding,
 * PainterView hit testing, StackLayout slide listeners, and two utility functions. Most tests make
 * one assertion, and each builds its own objects on the sandbox application.
 */
package remi.lib.support

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.media.AudioManager
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.velnovik.sinarai.mana.idle
import org.velnovik.sinarai.mana.idleFor
import remi.lib.support.helpers.FabTranslator
import remi.lib.support.helpers.StableMediaPlayer
import remi.lib.support.painter.Paintable
import remi.lib.support.painter.PainterView
import remi.lib.support.stack.StackLayout
import remi.lib.support.utils.MathUtils
import remi.lib.support.utils.Validations

/** The support library's helpers, painter, stack pages and utilities. */
@RunWith(RobolectricTestRunner::class)
class SupportHelpersTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    /** A 5 s clip, prepared at once, played with the player's default audio focus mode. */
    private fun playing(): StableMediaPlayer {
        // Registers clip.ogg with a 5000 ms duration and a preparation delay of 0, so preparing
        // completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip.ogg"), ShadowMediaPlayer.MediaInfo(5000, 0))
        return StableMediaPlayer(app).apply { setDataSource("clip.ogg"); play(false); idle() }
    }

    @Test
    fun playerPlaysWithTheDefaultFocusMode() = assertTrue(playing().isPlaying)

    @Test
    fun restartAfterPausePlaysFromTheStart() {
        val player = playing()
        // At 2000 ms into the 5000 ms clip the position is past the start, so the position of 0
        // asserted below can only come from stop(true) followed by play(true).
        idleFor(2000)
        player.stop(true)
        player.play(true)
        idle()
        assertEquals(0, player.mediaPlayer.currentPosition)
    }

    @Test
    fun finishedClipStaysFinishedWhenFocusReturns() {
        val player = playing()
        // 6000 ms runs past the clip's 5000 ms end. The focus gain is then sent through the
        // listener of the player's last focus request, and the finished clip must not start again.
        idleFor(6000)
        val audio = app.getSystemService(AudioManager::class.java)
        shadowOf(audio).lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener
            .onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertFalse(player.isPlaying)
    }

    @Test
    fun fabHiddenWithoutAnimationBeforeAnyScroll() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fab = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(fab, 50, 50) })
        // hide(false) is called on a RecyclerView that has never scrolled. A positive translationY
        // afterwards shows the fab was moved down.
        FabTranslator(RecyclerView(activity), fab).hide(false)
        idleFor(100)
        assertTrue(fab.translationY > 0)
    }

    @Test
    fun touchFindsAPaintableWhereItIsDrawn() {
        val view = object : PainterView(app) {
            override fun onMeasure(w: Int, h: Int) = setMeasuredDimension(100, 100)
        }
        val paintable = object : Paintable() {
            override fun draw(parentWidth: Int, parentHeight: Int, canvas: Canvas) {}
        }
        // A 10 by 10 paintable at margins 50,50 covers x and y from 50 to 60, so the point 55,55
        // falls inside it.
        paintable.measure(10, 10)
        paintable.params.leftMargin = 50
        paintable.params.topMargin = 50
        view.attachPainter(paintable)
        assertSame(paintable, view.getPaintableAtLocation(55, 55))
    }

    @Test
    fun slideListenerMayUnregisterItself() {
        val page = object : StackLayout(app) {
            // onSlide is only reachable from a subclass. Here it is called with a percent of 1f,
            // reached set to true and direction RTL.
            fun slide() = onSlide(1f, true, RTL)
        }
        var slides = 0
        page.registerSlideListener(object : StackLayout.StackSlideListener {
            override fun onSlide(stackLayout: StackLayout, percent: Float, reached: Boolean, targetDirection: Int) {
                // The listener removes itself while it is being notified. The second slide must
                // not reach it, which leaves slides at 1.
                slides++
                stackLayout.unregisterSlideListener(this)
            }
        })
        page.slide()
        page.slide()
        assertEquals(1, slides)
    }

    @Test
    fun joinFlagAddsTheFlags() = assertEquals(0b111, MathUtils.joinFlag(0b001, 0b010, 0b100))

    /**
     * The code has ten characters, with the letter a in place of one digit.
     */
    @Test
    fun nationalCodeWithALetterIsInvalid() = assertFalse(Validations.isValidNationalCode("00771000a2"))
}
