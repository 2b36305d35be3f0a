/*
 * Typed Activity accessors for the user-info screen, resolved through common's R ids: the toolbar,
 * stateful layout, scroll view, two images and the image container, one TextInputLayout per
 * profile field, and maleRB and femaleRB with their layout. Each read repeats findViewById and
 * caches nothing, so code that touches many fields in a row can keep them in locals.
 */
package kotlinx.android.synthetic.main.activity_user_info

import android.app.Activity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import com.google.android.material.textfield.TextInputLayout
import org.velnovik.sinarai.common.R
import remi.lib.support.widget.RemiToolbar
import remi.lib.support.widget.StatefulLayout

// View accessors of layout/activity_user_info.xml, which the old synthetic plugin generated.

val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
val Activity.stateful_layout: StatefulLayout get() = findViewById(R.id.stateful_layout)
val Activity.scrollView: ScrollView get() = findViewById(R.id.scrollView)
val Activity.bigImageView: AppCompatImageView get() = findViewById(R.id.bigImageView)
val Activity.profileImageView: AppCompatImageView get() = findViewById(R.id.profileImageView)
val Activity.profileImageContainer: FrameLayout get() = findViewById(R.id.profileImageContainer)
/**
 * Every field from here to sleepEndLayout is typed as the TextInputLayout wrapper, not its inner
 * edit text, so the entered value is reached through the layout's editText.
 */
val Activity.nationalCodeLayout: TextInputLayout get() = findViewById(R.id.nationalCodeLayout)
val Activity.nameLayout: TextInputLayout get() = findViewById(R.id.nameLayout)
val Activity.familyNameLayout: TextInputLayout get() = findViewById(R.id.familyNameLayout)
val Activity.phoneNumberLayout: TextInputLayout get() = findViewById(R.id.phoneNumberLayout)
val Activity.mobileNumberLayout: TextInputLayout get() = findViewById(R.id.mobileNumberLayout)
val Activity.emailLayout: TextInputLayout get() = findViewById(R.id.emailLayout)
val Activity.postalCodeLayout: TextInputLayout get() = findViewById(R.id.postalCodeLayout)
val Activity.doctorCodeLayout: TextInputLayout get() = findViewById(R.id.doctorCodeLayout)
val Activity.provinceLayout: TextInputLayout get() = findViewById(R.id.provinceLayout)
val Activity.cityLayout: TextInputLayout get() = findViewById(R.id.cityLayout)
val Activity.weightLayout: TextInputLayout get() = findViewById(R.id.weightLayout)
val Activity.heightLayout: TextInputLayout get() = findViewById(R.id.heightLayout)
val Activity.sleepStartLayout: TextInputLayout get() = findViewById(R.id.sleepStartLayout)
val Activity.sleepEndLayout: TextInputLayout get() = findViewById(R.id.sleepEndLayout)
val Activity.sexualityLayout: LinearLayout get() = findViewById(R.id.sexualityLayout)
/**
 * maleRB and femaleRB are separate lookups by their own ids, and neither property refers to the
 * other.
 */
val Activity.maleRB: AppCompatRadioButton get() = findViewById(R.id.maleRB)
val Activity.femaleRB: AppCompatRadioButton get() = findViewById(R.id.femaleRB)
