/*
 * Shared view-type and kind codes, app-flavor checks and Android helper extensions for toasts,
 * permission checks, time conversion and opening an intent. The app-flavor getters compare
 * SinaraiApplication.instance.appType on every access. executeIntentWithActivityChooser asks the
 * package manager for matching activities. It toasts the optional message when none match, hands a
 * single match straight to onPick, and otherwise lets the user pick from ActivityChooserDialog.
 */
package org.velnovik.sinarai.common.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.widget.Toast
import com.androidisland.ezpermission.EzPermission
import java.util.concurrent.TimeUnit
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.ui.dialog.ActivityChooserDialog
import remi.lib.support.utils.AndyUtils

const val TYPE_PACKAGE = 1
const val TYPE_MANA_WITH_PACKAGE = 2
const val TYPE_LOADING_MORE = 3
const val TYPE_MEDIC_INFO = 4
const val TYPE_PRESCRIPTION = 5
const val TYPE_PROGRAM = 6
const val TYPE_COMMENT = 7
const val TYPE_CHAT = 8
const val TYPE_CHAT_IN = 9
const val TYPE_CHAT_OUT = 10
const val TYPE_NEW_MESSAGES = 11
const val TYPE_SERVICE_BOX = 12
const val TYPE_SERVICE_DESC = 13
const val TYPE_INBOX_MESSAGE = 14
const val TYPE_MEDICAL_DOCUMENT = 15

const val PACKAGE_KIND_HEALTHCARE = 1
const val PACKAGE_KIND_HOMECARE = 2

const val KEY_PRIVACY_POLICY_AGREED = "privacy.policy.agreed"

const val APP_MANA = 1
const val APP_ROBIN = 2
const val APP_DOCTOR = 3

val isManaApp get() = SinaraiApplication.instance.appType == APP_MANA

val isRobinApp get() = SinaraiApplication.instance.appType == APP_ROBIN

val isDoctorApp get() = SinaraiApplication.instance.appType == APP_DOCTOR

const val NATIONAL_CODE_LENGTH = 10

/**
 * Right-to-left layouts get the forward arrow, since moving backward points the other way there.
 */
val Context.backwardDrawableRes get() = if (AndyUtils.isRtl(this)) R.drawable.ic_arrow_forward else R.drawable.ic_arrow_back_black_24dp

val nameExtractorFromUrl = Regex("(\\w|\\.)+$")

fun String.extractNameOrSelf() = nameExtractorFromUrl.find(this)?.value ?: this

/**
 * Null counts as zero and fractions are cut by toLong, so 2.7 gives 120000 ms with the default
 * minutes.
 */
fun Number?.toMS(src: TimeUnit = TimeUnit.MINUTES) = src.toMillis(this?.toLong() ?: 0)

val VOICE_MAX_DURATION = TimeUnit.MINUTES.toMillis(1)

const val MAXIMUM_MEDIC_DOC_ATTACHMENT = 1

fun Context.toast(text: Int, lengthL: Int = Toast.LENGTH_LONG, initializer: Toast.() -> Unit = {}) {
    Toast.makeText(this, text, lengthL).apply(initializer).show()
}

fun Context.toast(text: CharSequence?, lengthL: Int = Toast.LENGTH_LONG, initializer: Toast.() -> Unit = {}) {
    // Null or blank text shows no toast at all.
    if (text.isNullOrBlank()) return

    Toast.makeText(this, text, lengthL).apply(initializer).show()
}

/**
 * With no permissions passed this returns true.
 */
fun Context.isAllPermissionsGranted(vararg permissions: String) = permissions.all { EzPermission.isGranted(this, it) }

fun Activity.shouldShowRational(vararg permissions: String) = permissions.any { EzPermission.shouldShowRationale(this, it) }

fun Context.executeIntentWithActivityChooser(
    intent: Intent,
    notFoundMessage: String? = null,
    onPick: (Intent, ResolveInfo) -> Unit
) {
    val activities = packageManager.queryIntentActivities(intent, 0)

    if (activities.isNullOrEmpty()) {
        notFoundMessage?.let {
            toast(it)
        }
    } else {
        if (activities.size == 1) {
            // The lone match gets the intent as given, without a package set.
            onPick(intent, activities[0])
        } else {
            ActivityChooserDialog(
                this,
                activities
            ) { resolveInfo ->
                intent.setPackage(resolveInfo.activityInfo.packageName)

                onPick(intent, resolveInfo)
            }.show()
        }
    }
}
