/*
 * A chat input bar that switches between a send button and attachment controls as text is typed,
 * picks files or camera photos, and records voice by press-and-hold. Every outcome goes to the
 * host through the optional inputHandler: trimmed text, picked gallery images, documents, camera
 * files and the record lifecycle. All wiring happens in onFinishInflate, so the child views must
 * be inflated first. The voice gesture runs on the shared touchData state and the recordEnder
 * timer: press, hold, then slide left to cancel or up to lock. endRecording lets the host close a
 * locked recording from outside the gesture.
 */
package org.velnovik.sinarai.common.ui.components

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_GET_CONTENT
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.FileProvider
import com.androidisland.ezpermission.EzPermission
import java.io.File
import org.legobyte.onactivityresult.Proxy
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.utils.VOICE_MAX_DURATION
import org.velnovik.sinarai.common.utils.executeIntentWithActivityChooser
import org.velnovik.sinarai.common.utils.isAllPermissionsGranted
import org.velnovik.sinarai.common.utils.shouldShowRational
import remi.lib.support.ktx.dp
import remi.lib.support.ktx.extractActivity
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

//  ImProve: do we need getting files data on UI thread?!
class ChatInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr), Logger {

    /**
     * The child views are looked up on first access, so they resolve only after the layout holding
     * these ids has been inflated into this view.
     */
    val textField by lazy { findViewById<AppCompatEditText>(R.id.messageField) }
    val sendButton by lazy { findViewById<AppCompatImageView>(R.id.send) }
    val attachmentButton by lazy { findViewById<AppCompatImageView>(R.id.attachment) }
    val recordVoiceButton by lazy { findViewById<AppCompatImageView>(R.id.recordVoice) }
    val attachmentArea by lazy { findViewById<LinearLayout>(R.id.attachmentsArea) }
    /**
     * This is a horizontal threshold in raw screen pixels. On a 1080-pixel-wide screen it is 432,
     * and a recording finger whose rawX drops below that cancels the recording.
     */
    private val cancelArea = context.resources.displayMetrics.widthPixels * 0.40F
    /**
     * This is compared with the touch y, which is measured from the button's top edge. Only a
     * finger dragged well above the button goes more negative than this value and locks the
     * recording.
     */
    private val lockYOffset = (-200).dp()
    /**
     * This is the hold time in milliseconds that must pass since ACTION_DOWN before a move event
     * starts recording.
     */
    private val recordTimeDelay = 400

    /**
     * Every callback is made through a safe call, so while this is null the view's events are
     * dropped without effect.
     */
    var inputHandler: InputHandler? = null

    /**
     * This holds per-gesture state for the voice button. Once invalidTouch, canceled, locked or
     * done is set, later events of the same gesture are ignored until the next ACTION_DOWN resets
     * the flags.
     */
    private val touchData = object {
        var recording: Boolean = false
        var done: Boolean = false
        var canceled: Boolean = false
        var captureTime: Long = 0
        var invalidTouch = false
        var locked: Boolean = false

        // This clears every flag and stamps the press time on the monotonic elapsedRealtime clock,
        // so the hold delay is unaffected by wall-clock changes.
        fun down() {
            done = false
            recording = false
            canceled = false
            invalidTouch = false
            locked = false
            captureTime = SystemClock.elapsedRealtime()
        }
    }

    /**
     * This is the auto-stop run by postDelayed. It marks the gesture done, so events still
     * arriving from the same press are ignored, and it reports the recording as finished.
     */
    private val recordEnder = Runnable {
        touchData.done = true
        inputHandler?.audioRecordDone()
    }

    /**
     * The host calls this to stop the timer and mark the gesture done. Unlike recordEnder, it does
     * not call audioRecordDone, so the caller handles finishing the recording itself.
     */
    fun endRecording() {
        removeCallbacks(recordEnder)
        touchData.done = true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        textField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as empty and shows the attachment controls. A null
                // Editable falls to the else branch and shows the send button.
                if (s != null && s.trim().isEmpty()) {
                    sendButton.visibility = GONE
                    attachmentArea.visibility = VISIBLE
                } else {
                    sendButton.visibility = VISIBLE
                    attachmentArea.visibility = GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Without a microphone the voice button is hidden, so its touch listener is never reached.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
            recordVoiceButton.visibility = GONE
        sendButton.setOnClickListener {
            // The trimmed text is sent. Clearing the field afterwards fires the watcher above,
            // which swaps the attachment controls back in.
            textField.text?.trim()?.let {
                if (it.isNotEmpty()) {
                    inputHandler?.send(it)
                    textField.setText("")
                }
            }
        }
        attachmentButton.setOnClickListener {
            // The granted list is not checked here. The picker opens unless a permission is
            // permanently denied and no rationale can be shown, in which case the app's settings
            // screen opens instead.
            EzPermission.with(context)
                .permissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                .request { granted, denied, permanentlyDenied ->
                    if (permanentlyDenied.isNotEmpty() && !EzPermission.shouldShowRationale(
                            context.extractActivity(),
                            READ_EXTERNAL_STORAGE
                        )
                    ) {
                        context.startActivity(EzPermission.appDetailSettingsIntent(context)); return@request
                    }
                    // This is the same settings fallback, checked for the write permission.
                    if (permanentlyDenied.isNotEmpty() && !EzPermission.shouldShowRationale(
                            context.extractActivity(),
                            WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        context.startActivity(EzPermission.appDetailSettingsIntent(context)); return@request
                    }

                    // This accepts any MIME type, so images and other documents both arrive
                    // through this one picker.
                    val intent = Intent(ACTION_GET_CONTENT).apply {
                        type = "*/*"
                    }

                    // The chooser hands back its intent, which is launched through Proxy so that
                    // the result comes to this listener rather than to an Activity override.
                    // Results other than RESULT_OK are ignored.
                    context.executeIntentWithActivityChooser(
                        intent,
                        context.getString(R.string.installFilePickerApplication)
                    ) { i, _ ->
                        Proxy.with(context).listener { requestCode, resultCode, data ->
                            if (resultCode == Activity.RESULT_OK) {
                                data.let { returnIntent ->
                                    logD("extractingPath ${returnIntent?.data}")
                                    try {
                                        // A missing result intent or Uri throws on the non-null
                                        // assertion. The throw is caught below, so the pick is
                                        // logged and dropped.
                                        AndyUtils.getPathFromUri(context, returnIntent!!.data!!).let { s ->
                                            logD("path: $s")
                                            File(s).let { file ->
                                                logD("file chosen: ${file.absolutePath}")
                                                // Only an existing, readable regular file is passed
                                                // on: a picture as a gallery image (compressed in
                                                // place, so a copy), any other file as a document.
                                                if (file.exists() && !file.isDirectory && file.canRead())
                                                    if (AndyUtils.getMimeType(file.absolutePath)?.startsWith("image/") == true)
                                                        // The copy goes into the cache directory and
                                                        // overwrites an earlier copy with the same name, so
                                                        // repeated picks of one image reuse one cache file.
                                                        inputHandler?.filePickedFromGallery(file.copyTo(File(context.cacheDir, "gallery-" + file.name), true))
                                                    else inputHandler?.documentPicked(file)
                                            }
                                        }
                                    } catch (e: Throwable) {
                                        // Any failure in path resolution, file checks or copying
                                        // ends here, and no handler callback is made.
                                        e.printStackTrace(); logE("fileError", e)
                                    }
                                }
                            }
                        }.launch(i)
                    }
                }

        }
        // Capture proceeds only if at least one of the two storage permissions was granted.
        findViewById<AppCompatImageView>(R.id.camera).setOnClickListener {
            EzPermission.with(context)
                .permissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
                .request { granted, _, permanentlyDenied ->
                    if (permanentlyDenied.isNotEmpty() && !EzPermission.shouldShowRationale(
                            context.extractActivity(),
                            READ_EXTERNAL_STORAGE
                        )
                    ) {
                        context.startActivity(EzPermission.appDetailSettingsIntent(context)); return@request
                    }
                    if (granted.isNotEmpty()) {
                        Intent().let { i ->
                            var tempCamFile: File? = null
                            // From Android N the file is created with a unique temp name ending in
                            // .jpg in the app's external pictures directory. Earlier versions
                            // build a timestamped .png name in the same directory.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                tempCamFile = File.createTempFile(
                                    "temp-cam-" + System.currentTimeMillis() + "-",
                                    ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                                )
                            else
                                tempCamFile = File(
                                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                    "temp-cam-" + System.currentTimeMillis() + "-.png"
                                )

                            tempCamFile?.let { file ->
                                file.createNewFile()

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                    FileProvider.getUriForFile(
                                        context,
                                        SinaraiApplication.instance.authorities,
                                        file
                                    ).let { tempUri ->
                                        i.clipData = ClipData.newRawUri("", tempUri)
                                        i.putExtra(MediaStore.EXTRA_OUTPUT, tempUri)
                                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                    }
                                else
                                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                                // The camera app writes its photo into the Uri given in
                                // EXTRA_OUTPUT instead of returning image data.
                                i.action = MediaStore.ACTION_IMAGE_CAPTURE

                                context.executeIntentWithActivityChooser(
                                    i,
                                ) { innerI, _ ->
                                    Proxy.with(context).listener { requestCode, resultCode, data ->
                                        if (resultCode == Activity.RESULT_OK)
                                            // The same temp file that was passed as output is
                                            // reported. Nothing else is done with it on cancel.
                                            inputHandler?.filePickedFromCamera(file)
                                    }.launch(innerI)
                                }
                            }
                        }
                    }
                }
        }
        // This is a press-and-hold state machine: down arms it, a move after the hold delay starts
        // recording, and a leftward slide cancels it. An upward slide locks it, lift finishes it,
        // and a system cancel aborts it.
        recordVoiceButton.setOnTouchListener { _, motionEvent ->
            //  once a gesture has ended, ignore its remaining events until the next ACTION_DOWN
            if (motionEvent.actionMasked != MotionEvent.ACTION_DOWN && (
                        touchData.invalidTouch || touchData.canceled
                                || touchData.locked || touchData.done
                        )
            )
                return@setOnTouchListener false

            when (motionEvent.actionMasked) {
                // Recording needs all three permissions checked up front. Only then are the flags
                // reset and the host told to prepare.
                MotionEvent.ACTION_DOWN ->
                    if (context.isAllPermissionsGranted(
                            READ_EXTERNAL_STORAGE,
                            WRITE_EXTERNAL_STORAGE, RECORD_AUDIO
                        )
                    ) {
                        touchData.down()
                        inputHandler?.prepareToRecordAudio()
                    } else {
                        EzPermission.with(context)
                            .permissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, RECORD_AUDIO)
                            .request { _, _, permanentlyDenied ->
                                if (permanentlyDenied.isNotEmpty() && !context.extractActivity<Activity>().shouldShowRational(
                                        READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
                                        RECORD_AUDIO
                                    )
                                )
                                    context.startActivity(EzPermission.appDetailSettingsIntent(context))
                            }
                        // Returning false from ACTION_DOWN means the rest of this gesture is not
                        // delivered to the listener. The user must press again after the
                        // permission dialog.
                        return@setOnTouchListener false
                    }

                // This ends the recording only if it started. A lift before the hold delay does
                // nothing. After a lock, the guard above drops this event, so the recording keeps
                // running.
                MotionEvent.ACTION_UP -> if (touchData.recording) {
                    removeCallbacks(recordEnder)
                    inputHandler?.audioRecordDone()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (!touchData.recording) {
                        // While not recording, a finger leaving the button's own bounds voids the
                        // whole gesture.
                        touchData.invalidTouch =
                            motionEvent.x < 0f || motionEvent.y < 0f || motionEvent.x > recordVoiceButton.width || motionEvent.y > recordVoiceButton.height
                        if (touchData.invalidTouch) {
                            logD("Invalid Touch"); return@setOnTouchListener false
                        }

                        // For a press at elapsed time 1000, a move at 1300 (300 ms) does nothing.
                        // A move at 1450 (450 ms) starts recording. Recording begins only on a
                        // move event.
                        if (SystemClock.elapsedRealtime() - touchData.captureTime
                            >= recordTimeDelay
                        ) {
                            AndyUtils.hideKeyboard(findViewById<AppCompatEditText>(R.id.messageField))
                            logD("RecordStarted")
                            touchData.recording = true
                            inputHandler?.audioRecordStarted()
                            // Stops the recording automatically after VOICE_MAX_DURATION ms.
                            // Lifting, cancelling and endRecording remove this callback.
                            postDelayed(recordEnder, VOICE_MAX_DURATION)
                        }
                    } else {
                        // The cancel test runs before the lock test, so a drag that is both far
                        // left and high cancels. The canceled flag then makes the guard drop the
                        // rest of the gesture.
                        if (motionEvent.rawX < cancelArea) {
                            logD("RecordCanceled")
                            touchData.canceled = true
                            removeCallbacks(recordEnder)
                            inputHandler?.audioRecordCanceled()
                            return@setOnTouchListener false
                        } else if (motionEvent.y < lockYOffset) {
                            // Locking leaves recordEnder posted, so a locked recording still stops
                            // at the maximum duration unless endRecording removes the timer first.
                            touchData.locked = true
                            inputHandler?.touchLocked()
                            logD("record locked!")
                        }
                    }
                }

                // The system took the gesture away, for example to a parent view, so a running
                // recording is reported as canceled rather than done.
                MotionEvent.ACTION_CANCEL ->
                    if (touchData.recording) {
                        removeCallbacks(recordEnder)
                        inputHandler?.audioRecordCanceled()
                    }
            }
            // Consuming the event keeps the rest of the gesture coming to this listener.
            true
        }
    }

    /**
     * These are the voice lifecycle callbacks. Only prepareToRecordAudio has a default body here.
     */
    interface RecordHandler {
        //  Called when try to prepare audio recording
        fun prepareToRecordAudio() {}

        //  Called when audio record is started
        fun audioRecordStarted()

        //  Called when audio recording touch locks
        fun touchLocked()

        //  Called when audio recording is done
        fun audioRecordDone()

        //  Called when audio recording is canceled by user
        fun audioRecordCanceled()
    }

    /**
     * This gives empty defaults to the four remaining record callbacks, so a host must implement
     * only send and the three file callbacks.
     */
    interface InputHandler : RecordHandler {
        //  Called when Send button is touched
        fun send(message: CharSequence)

        override fun audioRecordStarted() {}

        override fun audioRecordDone() {}

        override fun audioRecordCanceled() {}

        override fun touchLocked() {}

        //  Called when file is choosen from gallery
        fun filePickedFromGallery(file: File)

        //  Called when file is choosen from Camera as temp file
        fun filePickedFromCamera(file: File)

        //  Called when external document is picked as selected file
        fun documentPicked(file: File)
    }
}
