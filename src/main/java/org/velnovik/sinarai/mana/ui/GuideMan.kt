/*
 * Shows one-time onboarding highlights over views with the TapTargetView library and records, per
 * key, in the app preferences that a guide has been shown. showGuide first checks that flag, then
 * turns each Guide into a TapTarget that uses the shared typeface and any non-zero colour
 * resources. One guide is shown as a standalone view; two or more run as a sequence. The flag is
 * written only after the single view is dismissed or the whole sequence finishes, and the optional
 * listener's onEnd runs just before that write.
 */
package org.velnovik.sinarai.mana.ui

import android.app.Activity
import android.view.View

import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.getkeepsafe.taptargetview.TapTargetView

import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.mana.R

import remi.lib.support.utils.AndyUtils
import remi.lib.support.widget.FontFileTextView

object GuideMan {

    /**
     * Loaded once, when the object is first used, from the application instance, so every guide
     * shares one typeface.
     */
    private val typeface = FontFileTextView.getFont(
        SinaraiApplication.instance,
        SinaraiApplication.instance.getString(R.string.fontPathIranSansMedium)
    )

    /**
     * Colours are resource ids, and a value of 0 means the library default is kept. The
     * description is optional, and a null description shows the title alone.
     */
    data class Guide(
        val target: View,
        val key: String,
        val title: Int,
        val description: Int?,
        val titleTextColor: Int = R.color.guideDefaultTitleTextColor,
        val descTextColor: Int = R.color.guideDefaultDescTextColor,
        val outerCircleColor: Int = R.color.guideDefaultOuterColor,
        val innerCircleColor: Int = 0
    )

    /**
     * Uses the target view's context to resolve the title and description strings.
     */
    private fun Guide.toTapTarget(): TapTarget {
        val tapTarget =
            TapTarget.forView(target, target.context.getString(title), description?.let { target.context.getString(it) })
                .tintTarget(false)
                .transparentTarget(true)
                .descriptionTypeface(typeface)
                .cancelable(true)
                .textTypeface(typeface)
                .titleTypeface(typeface)
        // Each colour setter runs only for a non-zero id. With the defaults, every colour except
        // the inner circle is applied.
        if (outerCircleColor != 0)
            tapTarget.outerCircleColor(outerCircleColor)
        if (titleTextColor != 0)
            tapTarget.titleTextColor(titleTextColor)
        if (descTextColor != 0)
            tapTarget.descriptionTextColor(descTextColor)
        if (innerCircleColor != 0)
            tapTarget.targetCircleColor(innerCircleColor)
        return tapTarget
    }


    /**
     * For example, the key "home" is stored as "guid_home_shown".
     */
    private fun String.toGuideStoreKey() = "guid_${this}_shown"

    /**
     * Returns true until showGuide has stored the flag for this key; a key never stored reads as
     * false, so it shows.
     */
    fun shouldShowGuide(key: String): Boolean {
        return !AndyUtils.getAppPreferences().getBoolean(key.toGuideStoreKey(), false)
    }

    interface GuideListener {
        fun onEnd()
    }

    fun showGuide(activity: Activity, key: String, guides: Array<Guide>, guideListener: GuideListener? = null) {
        if (!shouldShowGuide(key)) return
        // A single guide stays cancelable, so tapping outside it also dismisses it.
        if (guides.size == 1) {
            val tapTarget = guides.first().toTapTarget()
            TapTargetView.showFor(activity, tapTarget, object : TapTargetView.Listener() {
                // Runs for both a target tap and a cancel, so either way the guide counts as shown
                // and will not appear again.
                override fun onTargetDismissed(view: TapTargetView?, userInitiated: Boolean) {
                    super.onTargetDismissed(view, userInitiated)
                    guideListener?.onEnd()
                    AndyUtils.getAppPreferences().edit().putBoolean(key.toGuideStoreKey(), true).apply()
                }
            })
        } else {
            val tapTargetSequence = TapTargetSequence(activity)
            val list = mutableListOf<TapTarget>()
            guides.forEach { guide ->
                list.add(guide.toTapTarget().cancelable(false))
            }
            tapTargetSequence.targets(list).listener(object : TapTargetSequence.Listener {
                override fun onSequenceFinish() {
                    guideListener?.onEnd()
                    AndyUtils.getAppPreferences().edit().putBoolean(key.toGuideStoreKey(), true).apply()
                }

                // Left empty, so an interrupted sequence stores no flag and is shown again on the
                // next call.
                override fun onSequenceCanceled(lastTarget: TapTarget?) {
                }

                override fun onSequenceStep(lastTarget: TapTarget?, targetClicked: Boolean) {
                }
            })
                .considerOuterCircleCanceled(false)
                .start()
        }
    }
}
