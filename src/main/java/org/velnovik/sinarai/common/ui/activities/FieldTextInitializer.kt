/*
 * Sets the text field's text, with null becoming empty, and moves the cursor to its end.
 */
package org.velnovik.sinarai.common.ui.activities

import com.google.android.material.textfield.TextInputLayout

object FieldTextInitializer : Function2<TextInputLayout, String?, Unit> {
    override
    operator fun invoke(field: TextInputLayout, value: String?) {
        field.editText?.setText(value ?: "")
        field.editText?.setSelection(field.editText?.length() ?: 0)
    }
}
