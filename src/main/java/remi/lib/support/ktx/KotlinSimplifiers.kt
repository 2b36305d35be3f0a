/*
 * Provides extension helpers for Android apps. They obtain ViewModels scoped to the application,
 * an activity or a fragment, build spanned text from parts, launch activities by reified class,
 * read trimmed text, convert dp and sp through MathUtils, adjust window flags for transparent bars
 * and fullscreen, and format file sizes and durations. The helpers are mostly independent.
 * transparentStatusAndNavigation relies on the private setWindowFlag, and formatDurationNoSeconds
 * post-processes formatDuration. The application-scoped ViewModel helpers require the application
 * object itself to implement ViewModelStoreOwner, otherwise the cast throws ClassCastException.
 */
package remi.lib.support.ktx

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.google.android.material.textfield.TextInputLayout
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import kotlin.math.log10
import kotlin.math.pow
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.MathUtils
import remi.lib.support.utils.StringUtils

/**
 * Uses the application's store, so the ViewModel outlives every fragment and activity. A non-null
 * key lets several instances of the same class coexist. requireContext throws if the fragment is
 * not attached.
 */
inline fun <reified T : ViewModel> Fragment.globalViewModel(key: String? = null): T = when (key) {
    null -> ViewModelProvider(
        requireContext().applicationContext as ViewModelStoreOwner
    ).get(T::class.java)
    else -> ViewModelProvider(
        requireContext().applicationContext as ViewModelStoreOwner
    )[key, T::class.java]
}

/**
 * Same application-wide store as the Fragment variant, reachable from any Context. It fails with
 * ClassCastException when the application does not implement ViewModelStoreOwner.
 */
inline fun <reified T : ViewModel> Context.globalViewModel(key: String? = null): T {
    val applicationForViewModel = applicationContext
    return when (key) {
        null -> ViewModelProvider(applicationForViewModel as ViewModelStoreOwner)[T::class.java]
        else -> ViewModelProvider(applicationForViewModel as ViewModelStoreOwner)[key, T::class.java]
    }
}

/**
 * Scoped to this activity's store, so instances survive configuration changes and are cleared when
 * the activity finishes.
 */
inline fun <reified T : ViewModel> FragmentActivity.getViewModel(key: String? = null): T = when (key) {
    null -> ViewModelProvider(
        this,
    ).get(T::class.java)
    else -> ViewModelProvider(
        this,
    )[key, T::class.java]
}

/**
 * Scoped to the fragment's own store, so it yields a different instance than the activity-scoped
 * helper for the same class.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(key: String? = null): T = when (key) {
    null -> ViewModelProvider(
        this
    ).get(T::class.java)
    else -> ViewModelProvider(
        this
    )[key, T::class.java]
}

/**
 * Joins all parts and applies each span returned for part i over exactly that part's range. For
 * example, ["ab","cde"] puts part 1 spans on 2..5. INCLUSIVE_INCLUSIVE makes spans grow when text
 * is inserted at their edges. Returning the same span instance for two parts relocates it to the
 * later part.
 */
fun spanText(texts: Array<String>, spanPresenter: (Int) -> Array<Any>?): SpannableString {
    val spannableText = SpannableString(texts.joinToString(""))
    var start = 0
    for (textIndex in texts.indices) {
        val spans = spanPresenter(textIndex)
        // no spans for this part ( null or empty array )
        if (spans.isNullOrEmpty()) {
            // start must advance even for unspanned parts, otherwise later ranges shift left.
            start += texts[textIndex].length
            continue
        }

        spans.forEach { span ->
            spannableText.setSpan(
                span,
                start,
                start + texts[textIndex].length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        start += texts[textIndex].length
    }
    return spannableText
}

/**
 * Adds FLAG_ACTIVITY_NEW_TASK only when the context is neither an Activity nor a ContextWrapper
 * whose direct baseContext is an Activity. Only one level of wrapping is inspected.
 */
inline fun <reified T> Context.launchActivity(intentInitializer: Intent.() -> Unit = {}): Intent {
    val intent = Intent(this, T::class.java).apply {
        if (this@launchActivity is ContextWrapper && this@launchActivity.baseContext is Activity) { // do not add a new task via base context
        } else if(this@launchActivity is Activity) { // activity can have its own tasks, no custom flags are important
        } else {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // avoid crashes when starting from a non-activity context
        }
    }
    // The initializer runs after the flag decision, so it can still add or clear flags before
    // startActivity.
    intentInitializer(intent)
    startActivity(intent)
    return intent
}

inline fun <reified T> Activity.launchActivityForResult(
        requestCode: Int, intentInitializer: Intent.() -> Unit = {}): Intent {
    val intent = Intent(this, T::class.java)
    intentInitializer(intent)
    startActivityForResult(intent, requestCode)
    return intent
}

/**
 * Starting through the fragment routes the result to the fragment's onActivityResult rather than
 * the host activity's.
 */
inline fun <reified T> Fragment.launchActivityForResult(
        requestCode: Int, intentInitializer: Intent.() -> Unit = {}): Intent {
    val intent = Intent(requireContext(), T::class.java)
    intentInitializer(intent)
    startActivityForResult(intent, requestCode)
    return intent
}

fun Context.color(colorId: Int) = ContextCompat.getColor(this, colorId)

fun Context.drawable(id: Int): Drawable? = ContextCompat.getDrawable(this, id)

/**
 * Lists are read at index 0. Other collections return the first element of their iteration order,
 * which unordered sets do not define.
 */
fun <T> Collection<T>.getFirstOrNull(): T? =
    if (isEmpty()) {
        null
    } else {
        if (this is List<T>) {
            this[0]
        } else {
            iterator().next()
        }
    }

fun CharSequence?.stripHtml() : String {
    // Null or empty input returns "" without calling StringUtils.
    return if(isNullOrEmpty()) {""} else StringUtils.stripHtml(toString()).trim()
}

fun TextView.trimmedText() : String {
    return if(length() == 0) {""} else text.toString().trim()
}

fun TextInputLayout.trimmedText() : String {
    // editText!! throws NullPointerException when the layout holds no EditText.
    return if(editText!!.length() == 0) {""} else editText!!.text.toString().trim()
}

fun Int.dp(): Int = MathUtils.dp(this.toFloat())

fun Float.dp(): Int = MathUtils.dp(this)

fun Float.dpf(): Float = MathUtils.fdp(this)

fun Float.sp(): Float = MathUtils.sdp(this)

/**
 * The cast is checked against the reified T. A missing key gives null, which fails the cast unless
 * T is nullable.
 */
inline fun <reified T> Intent.cast(key: String): T = getSerializableExtra(key) as T

/**
 * Does nothing when the view has no parent or the parent is not a ViewGroup.
 */
fun View.removeFromParent() {
    (parent as? ViewGroup ?: return).removeView(this)
}

/**
 * On API 19–20 bars become translucent via window flags. From 19 the layout extends behind both
 * bars. From 21 the translucent flags are cleared again, because they would override the
 * transparent statusBarColor and navigationBarColor set after them.
 */
@Suppress("DEPRECATION")
fun Activity.transparentStatusAndNavigation() {
    //make status and navigation bars fully transparent
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
        setWindowFlag(
            (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION), true)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        window.decorView.apply {
            systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        setWindowFlag(
            (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION), false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
    }
}

private fun Activity.setWindowFlag(bits: Int, on: Boolean) {
    val win = window
    val winParams = win.attributes
    if (on) {
        winParams.flags = winParams.flags or bits
    } else {
        winParams.flags = winParams.flags and bits.inv()
    }
    // Writing the attributes back is what makes the window apply the changed flags.
    win.attributes = winParams
}

inline fun <reified T : Activity> Context.extractActivity() : T = AndyUtils.requireActivity(this) as T

/**
 * Toggles both the window FLAG_FULLSCREEN and the decor system UI bits, keeping every other
 * existing systemUiVisibility bit untouched.
 */
@Suppress("DEPRECATION")
fun Activity.toggleFullscreenMode(fullscreen: Boolean) {
    val attrs = window.attributes
    if (fullscreen) {
        attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
    } else {
        attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
    }
    window.attributes = attrs
    val flags = if (fullscreen) {
        window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN
    } else {
        window.decorView.systemUiVisibility and
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION.inv() and
            View.SYSTEM_UI_FLAG_IMMERSIVE.inv() and
            View.SYSTEM_UI_FLAG_FULLSCREEN.inv()
    }
    window.decorView.systemUiVisibility = flags
}

fun Long.readableFileSize(): String {
    // Zero and negative sizes return "0" with no unit.
    if (this <= 0) return "0"
    val units = arrayOf("B", "kB", "MB", "GB", "TB")
    // digitGroups is floor(log base 1024 of the size). For example, 1536 gives 1.058, which
    // becomes 1, so the result is "1.5 kB". Grouping and decimal separators follow the default
    // locale.
    val digitGroups = (log10(this.toDouble()) / log10(1024.0)).toInt()
    return DecimalFormat("#,##0.#").format(this / 1024.0.pow(digitGroups.toDouble())).toString() + " " + units[digitGroups]
}

fun Number.formatDurationNoSeconds(timeUnit: TimeUnit = TimeUnit.MILLISECONDS): String {
    val result = this.formatDuration(timeUnit)
    val numberOfDots = result.count { it == ':' }
    return when {
        // formatElapsedTime yields "MM:SS" below an hour and "H:MM:SS" above. With two colons the
        // seconds are dropped, so "1:02:03" becomes "1:02". Otherwise the minutes get an "00:"
        // prefix, so "05:30" becomes "00:05".
        numberOfDots == 2 -> result.substring(0, result.lastIndexOf(":"))
        else -> "00:" + result.substring(0, result.indexOf(":"))
    }
}

/**
 * toSeconds truncates, so 1999 ms becomes 1 s and formats as "00:01".
 */
fun Number.formatDuration(timeUnit: TimeUnit = TimeUnit.MILLISECONDS): String =
    DateUtils.formatElapsedTime(timeUnit.toSeconds(this.toLong()))
