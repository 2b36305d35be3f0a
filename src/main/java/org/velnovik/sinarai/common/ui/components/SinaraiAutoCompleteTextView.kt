/*
 * An autocomplete text field that sets its suggestion threshold to 0 when it is constructed.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class SinaraiAutoCompleteTextView(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatAutoCompleteTextView(context, attrs) {

    init {
        threshold = 0
    }
}
