/*
 * TextView that turns each run of eight or more digits in its text into an underlined,
 * link-coloured span that dials that number when tapped. Overriding setText makes every text
 * assignment rescan. Setting LinkMovementMethod in init is what lets the ClickableSpans receive
 * taps.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import java.util.regex.Pattern

class ClickableContentTextView(context: Context, attrs: AttributeSet?): AppCompatTextView(context, attrs), Logger {
    /**
     * Compiled lazily on the first non-empty text, then reused for later setText calls.
     */
    private var iranianPhonePattern : Pattern ?= null

    init {
        movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Null or empty text is passed through unchanged, with no spans.
        if(text == null || text.isEmpty()) {
            super.setText(text, type)
        } else {
            // The match is greedy and \d covers only ASCII 0-9 here. For example, "09123456789 or
            // 123" gets one span over the first run, and runs shorter than eight digits stay
            // plain.
            if(iranianPhonePattern == null) iranianPhonePattern = Pattern.compile("(\\d{8,})")
            val spannable = SpannableString.valueOf(text)
            val matcher = iranianPhonePattern!!.matcher(spannable)
            while (matcher.find()){
                val start = matcher.start()
                val end = matcher.end()
                spannable.setSpan(UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The colour comes from the view's default link colour, so it follows the
                // textColorLink styling.
                spannable.setSpan(ForegroundColorSpan(this.linkTextColors.defaultColor), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannable.setSpan(object: ClickableSpan(){
                    // The number is taken from the original text using the captured offsets;
                    // SpannableString.valueOf keeps the same characters, so the offsets line up.
                    override fun onClick(widget: View) { AndyUtils.dial(context, text.subSequence(start, end).toString()) }
                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // The buffer type is forced to SPANNABLE so the spans are kept.
            super.setText(spannable, BufferType.SPANNABLE)
        }
    }
}
