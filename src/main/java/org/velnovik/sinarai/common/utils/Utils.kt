/*
 * Gathers helpers for a decimal input filter, the privacy-policy consent flag and dialog, and file
 * downloads. addDecimalInputFilter rebuilds an EditText's filter array and appends one filter that
 * limits both decimal places and total length. privacyPolicyAgreed and setPrivacyPolicyAgreed
 * share one preference key, and the policy dialog's Agree button calls the setter.
 * downloadAttachment requests storage permissions and queues a DownloadManager request inside the
 * permission callback. Its toast sits outside that callback, so it is shown whether or not
 * permission is granted.
 */
package org.velnovik.sinarai.common.utils

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.androidisland.ezpermission.EzPermission
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import java.util.regex.Pattern
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.ui.activities.PrivacyPolicyActivity
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.utils.StringUtils

object Utils : Logger {

    /**
     * To restrict text to decimal format like xxxxx.xx
     * @param editText EditText
     * @param numberLength maximum total text length
     * @param decimalCount after decimal value length
     */
    fun addDecimalInputFilter(editText: EditText, numberLength: Int, decimalCount: Int) {
        val old = editText.filters
        // The copy is one slot longer so the new filter can go last. Android runs filters in array
        // order, so this filter sees text already processed by the earlier ones.
        val new = arrayOfNulls<InputFilter>(old.size + 1)
        System.arraycopy(old, 0, new, 0, old.size)
        // Existing length filters are replaced by pass-through ones; the length limit is applied below
        for (index in old.indices) {
            if (new[index] is InputFilter.LengthFilter) {
                new[index] = InputFilter { source, _, _, _, _, _ -> source }
            }
        }
        new[old.size] = object : InputFilter {
            override fun filter(source: CharSequence, start: Int, end: Int,
                                dest: Spanned, dstart: Int, dend: Int): CharSequence? {

                // The decimal rules apply only when text is appended at the end. Edits elsewhere
                // get only the length limit. Returning from this block skips that length check,
                // so numberLength bounds the digits before the decimal point.
                if (source.isNotEmpty() && dstart >= dest.length){
                    val srcString = if (source is String) source else source.toString()
                    val destString = dest.toString()
                    if (destString.contains(".")) {
                        if (srcString.contains(".")) return ""
                        val secondPart = destString.substring(startIndex = destString.indexOf(".")+1, endIndex = destString.length)
                        // Example: with decimalCount 2 and dest "12.34", secondPart is "34"
                        // (length 2), so further digits are dropped; after "12.3" only the first
                        // digit of "45" is kept.
                        if (secondPart.length >= decimalCount) return ""
                        // Only as many characters as there are free decimal slots are kept. With
                        // decimalCount 2 and secondPart "3", pasting "45" keeps just "4".
                        return source.subSequence(start, minOf(end, start + decimalCount - secondPart.length))
                    } else if (srcString.contains(".")) {
                        // The first decimal point is accepted whole and skips the length limit
                        // below.
                        return source
                    }
                }

                // The number of characters still allowed is numberLength minus the text that
                // remains after the replaced range is removed. Example: numberLength 5, dest
                // "1234", typing "567" at the end with no decimal point gives max_allowed 5 - 4 =
                // 1, so only "5" is kept.
                val max_allowed = numberLength - (dest.length - (dend - dstart))
                if (max_allowed <= 0)
                    return ""
                else if (max_allowed < end - start) {
                    var eos = max_allowed + start
                    // The cut must not split a surrogate pair. If the last kept char is a high
                    // surrogate, it is dropped too, and if nothing is left the input is rejected.
                    if (Character.isHighSurrogate(source[eos - 1])) {
                        if (--eos == start) {
                            return ""
                        }
                    }
                    return source.subSequence(start, eos)
                }
                // Null tells the framework to accept the source unchanged.
                return null
            }
        }
        editText.filters = new
    }

    /**
     * Uses the same preference key that setPrivacyPolicyAgreed writes.
     */
    fun privacyPolicyAgreed(): Boolean {
        // Returns false until the setter has stored a value.
        return AndyUtils.appPreferences.getBoolean(KEY_PRIVACY_POLICY_AGREED, false)
    }

    fun setPrivacyPolicyAgreed(value: Boolean){
        AndyUtils.appPreferences.edit().putBoolean(KEY_PRIVACY_POLICY_AGREED, value).apply()
    }

    fun showPrivacyPolicyDialog(context: Context) {
        val dialogContentText = context.getString(R.string.policyText)
        val msg = SpannableStringBuilder(dialogContentText)
        // The highlight string is compiled as a regular expression, so any regex metacharacters in
        // it take effect. Only the first match gets the color and click spans.
        val pattern = Pattern.compile(context.getString(R.string.policyHighlightText))
        val matcher = pattern.matcher(dialogContentText)
        if (matcher.find()) {
            val from = matcher.start()
            val to = matcher.end()
            msg.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.dialogLinksTextColor)),
                from, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            msg.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val i = Intent(context, PrivacyPolicyActivity::class.java)
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK. For a ContextWrapper, only its direct baseContext is
                    // checked for being an Activity.
                    if (context !is Activity) {
                        if (context is ContextWrapper) {
                            if (context.baseContext !is Activity) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        } else {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
                    context.startActivity(i)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Default link styling (color and underline) is intentionally not applied
                }
            }, from, to, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // The dialog cannot be cancelled with back or an outside tap, so the user must press a
        // button. Disagree only shows a toast and leaves the consent flag unchanged.
        val alertDialog: AlertDialog =
            MaterialAlertDialogBuilder(context)
                .setTitle(R.string.policyTitle)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton(R.string.policyAgree) { di: DialogInterface, _: Int ->
                    setPrivacyPolicyAgreed(true)
                    di.dismiss()
                }
                .setNegativeButton(R.string.policyDisagree) { _: DialogInterface?, _: Int ->
                    context.toast(R.string.policyAlert)
                }.create()
        alertDialog.setOnShowListener {
            // The message TextView exists only once the dialog is shown, so it is looked up here.
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            val textView = alertDialog.findViewById<TextView>(android.R.id.message) ?: return@setOnShowListener
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
        alertDialog.show()
    }

    fun downloadAttachment(
        url: String,
        description: String,
        title: String = SinaraiApplication.instance.getString(R.string.downloadTitle),
        toastMessage : Boolean = true
    ){
        // The application context is used, so no Activity is needed to call this.
        val instance = SinaraiApplication.instance
        val context: Context = instance
        EzPermission.with(context)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { granted: Set<String>, _: Set<String>, _: Set<String> ->
                if (granted.isEmpty()) return@request

                val uri = Uri.parse(url)
                val request = DownloadManager.Request(uri)
                    .apply {
                        setAllowedOverMetered(true)
                        setTitle(title)
                        setDescription(description)
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    }

                // The millisecond timestamp keeps repeated downloads from sharing a file name, and
                // the extension is taken from the URL.
                val outputFileName = "sinarai_file_${System.currentTimeMillis()}.${StringUtils.extension(url)}"
                // On API 30 and later the file goes to the app-specific external Downloads folder.
                // Earlier versions use the public Downloads folder.
                val outPutFile = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File(instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), outputFileName)
                } else {
                    @Suppress("DEPRECATION")
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), outputFileName)
                }
                // Creates the folder if it is missing, so DownloadManager has somewhere to write.
                // The result of mkdirs is not checked.
                outPutFile.parentFile?.mkdirs()
                request.setDestinationUri(Uri.fromFile(outPutFile))
                // The !! throws if the system returns no DownloadManager.
                val downloadManager = ContextCompat.getSystemService(context, DownloadManager::class.java)!!
                downloadManager.enqueue(request)
            }
        // This runs right after the permission request is made, not after the download is queued.
        if (toastMessage) context.toast(R.string.toastDownloadingFile)
    }
}
