/*
 * TextView that starts out selected, so a marquee ellipsize set on it can scroll without focus.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class FancyTextView(context: Context, attrs: AttributeSet?): AppCompatTextView(context, attrs) {
    init {
        isSelected = true
    }
}
