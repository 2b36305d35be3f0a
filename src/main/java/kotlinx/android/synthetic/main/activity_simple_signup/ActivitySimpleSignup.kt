/*
 * Typed Activity accessors for the simple sign-up screen's button, its name, family-name and
 * mobile-number input layouts and its toolbar, resolved through common's R ids. Each read repeats
 * findViewById and caches nothing, so the content view must be set before the first read.
 */
package kotlinx.android.synthetic.main.activity_simple_signup

import android.app.Activity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.textfield.TextInputLayout
import org.velnovik.sinarai.common.R
import remi.lib.support.widget.RemiToolbar

// View accessors of layout/activity_simple_signup.xml, which the old synthetic plugin generated.

val Activity.btnSignUp: AppCompatButton get() = findViewById(R.id.btnSignUp)
val Activity.nameLayout: TextInputLayout get() = findViewById(R.id.nameLayout)
val Activity.familyNameLayout: TextInputLayout get() = findViewById(R.id.familyNameLayout)
val Activity.mobileNumberLayout: TextInputLayout get() = findViewById(R.id.mobileNumberLayout)
val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
