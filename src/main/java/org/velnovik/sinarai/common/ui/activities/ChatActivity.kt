/*
 * Shows one conversation as a reversed list with the newest message at index 0. It fills the list
 * from a first page of ten, from locally held messages, and from a ChatsRefresher that polls on a
 * timer. Older messages come in pages of 20, requested by a swipe or by the adapter. Text,
 * pictures, documents and voice notes are put on screen as soon as they are sent, before the
 * server answers. The swipeLayout's refreshing flag and endOfMessages both act as guards against
 * overlapping page loads, and the recording callbacks share audioRecorder and voiceFile. onCreate
 * registers the open chat with FcmService and must run before anything reads adapter; onDestroy
 * undoes that registration.
 */
package org.velnovik.sinarai.common.ui.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidisland.ezpermission.EzPermission
import com.bumptech.glide.Glide

import java.io.File
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_chat.*

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.managers.ChatMessageItemManager
import org.velnovik.sinarai.common.managers.TYPE_PICTURE_IN
import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.ChatsResponse
import org.velnovik.sinarai.common.service.FcmService
import org.velnovik.sinarai.common.service.FileInfo
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.ui.components.ChatInputView
import org.velnovik.sinarai.common.ui.components.RecordingScreen
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.DashboardViewModel
import org.velnovik.sinarai.common.viewmodel.UserViewModel

import remi.lib.support.common.Status
import remi.lib.support.helpers.MediaRecorderWrapper
import remi.lib.support.ktx.removeFromParent
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.JalaliCalendar
import remi.lib.support.utils.Logger
import remi.lib.support.widget.RemiToolbar

/**
 * Intent extra keys that launch writes and the lazy properties below read back.
 */
const val OPPONENT_IS_DOCTOR = "opponent-is-doctor"
const val KEY_PARAM_OPPONENT_ID = "opponent-id"
const val KEY_PARAM_MANA_ID = "mana-id"
const val KEY_PARAM_ACTIVE_PACKAGE = "active-package"
/**
 * Handed to ChatsRefresher as its delay argument.
 */
internal const val CHATS_REFRESH_DELAY = 3000L

class ChatActivity : BaseActivity(), Logger {
    companion object {
        /**
         * Adds FLAG_ACTIVITY_NEW_TASK unless the context is an Activity or directly wraps one. An
         * Application context is a ContextWrapper whose baseContext is not an Activity, so it gets
         * the flag. A ContextWrapper around an Activity gets none. Only one level of wrapping is
         * unwrapped.
         */
        fun launch(
            context: Context,
            opponentIsDoctor: Boolean = false,
            manaId: String? = null,
            activePackage: ActivePackage? = null
        ) {
            val intent = Intent(context, ChatActivity::class.java)
            if (context !is Activity) {
                if (context is ContextWrapper) {
                    if (context.baseContext !is Activity)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            // Null manaId or activePackage are stored as null extras and read back as null by the
            // lazy properties.
            intent.putExtra(OPPONENT_IS_DOCTOR, opponentIsDoctor)
            intent.putExtra(KEY_PARAM_MANA_ID, manaId)
            intent.putExtra(KEY_PARAM_ACTIVE_PACKAGE, activePackage)
            context.startActivity(intent)
        }
    }

    internal val opponentIsDoctor: Boolean by lazy {
        intent.getBooleanExtra(
            OPPONENT_IS_DOCTOR,
            false
        )
    }

    internal val manaId: String? by lazy {
        intent.getStringExtra(KEY_PARAM_MANA_ID)
    }

    private val activePackage: ActivePackage? by lazy {
        intent.getSerializableExtra(KEY_PARAM_ACTIVE_PACKAGE) as ActivePackage?
    }

    private val opponentId: String? by lazy {
        intent.getStringExtra(KEY_PARAM_OPPONENT_ID)
    }

    /**
     * Takes the value held by the activity-scoped UserViewModel. The !! throws if that container
     * is still empty on first access, which happens in onCreate when the adapter is built.
     */
    internal val user: User by lazy {
        val viewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        viewModel.dataContainer.value!!
    }

    internal val inputArea: ChatInputView by lazy {
        findViewById<ChatInputView>(R.id.chatInput)
    }

    internal val recordScreen: RecordingScreen by lazy {
        findViewById<RecordingScreen>(R.id.recordScreen)
    }

    /**
     * Assigned in onCreate. sendMessage, chatsRefresher, tryLoadBefore and onDestroy all read it,
     * so none of them may run before onCreate.
     */
    internal lateinit var adapter: ChatAdapter
    /**
     * prepareToRecordAudio creates both of these. The input and record-screen callbacks then
     * start, stop, release and delete them.
     */
    internal var audioRecorder: MediaRecorderWrapper? = null
    internal var voiceFile: File? = null

    /**
     * Becomes true only when the lazy below actually builds the refresher. onDestroy can then stop
     * it without reading chatsRefresher, which would create one.
     */
    internal var chatsRefresherInitialized = false
    internal val chatsRefresher: ChatsRefresher by lazy {
        chatsRefresherInitialized = true
        ChatsRefresher(
            adapter,
            user,
            manaId,
            opponentIsDoctor,
            CHATS_REFRESH_DELAY,
            {
                val rv = chatsListPage.recyclerView
                val lm = rv.layoutManager as LinearLayoutManager
                if (lm.findFirstVisibleItemPosition() < 10) {
                    lm.setSmoothScrollbarEnabled(false)
                    lm.scrollToPosition(0)
                } else
                    new_message_indicator_panel.visibility = View.VISIBLE
            }
        )
    }

    private val chatsSorter = ChatsSorter()
    private var endOfMessages = false
    /**
     * The !! assumes the platform returns a Vibrator service.
     */
    private val vibrator by lazy {
        ContextCompat.getSystemService(
            /* context = */ this,
            /* serviceClass = */ Vibrator::class.java
        )!!
    }

    /**
     * Runs picture decoding and re-encoding off the main thread, one task per picked file.
     */
    internal val executor = Executors.newCachedThreadPool()

    /**
     * Keeps the field, the swipe gesture and the adapter's flag in step. The field is what
     * tryLoadBefore and the swipe listener check.
     */
    internal fun setEndOfMessages(value: Boolean) {
        endOfMessages = value
        swipeLayout.isEnabled = !value
        adapter.endOfMessages = value
    }


    /**
     * Inserts the message locally at once, then sends it through Repository, and the observer
     * updates the row when the call returns.
     */
    internal fun sendMessage(
        message: CharSequence?,
        attachment: File? = null,
        fileInfo: FileInfo? = null
    ) {
        var messageText = message
        // messageText?.isEmpty() != false is true for both null and empty text. Such a call goes
        // on only if fileInfo has a nonzero type, so empty text with a voice file is sent while
        // empty text without a file is dropped.
        if ((messageText?.isEmpty() != false) && (fileInfo?.type ?: 0) == 0) return
        if (messageText == null) messageText = ""
        messageText = messageText.toString()

        // The timestamp is the local time of day as HH:mm:ss, followed by the Jalali
        // year/month/day of the same moment in the default time zone. Month and day are appended
        // as plain Ints, so they carry no leading zero.
        val date = GregorianCalendar()
        date.timeInMillis = System.currentTimeMillis()
        date.timeZone = TimeZone.getDefault()
        val jalali = JalaliCalendar(date)

        val dateTime = "" +
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()) + " " +
                jalali.year + '/' + jalali.month + '/' + jalali.day

        // Each local message gets a negative id of -(1 + itemCount), so with 4 items in the list
        // the new one gets -5. The sender falls back to "" when user.id is null.
        val messageEntity =
            MessageEntity(
                -(1 + adapter.itemCount).toLong(),
                user.id ?: "",
                messageText,
                dateTime,
                manaId,
                attachment?.absolutePath,
                fileInfo?.type,
                fileInfo?.length,
                fileInfo?.name,
                fileInfo?.duration
            )
        // Index 0 is drawn at the bottom of the reversed list, so the new message appears as the
        // newest before the server has answered.
        adapter.insertItem(0, messageEntity)
        val sendMessageCall = Repository.instance.sendMessage(
            messageEntity = messageEntity,
            text = messageText,
            manaId = manaId,
            talkingToDoctor = opponentIsDoctor,
            attachment = attachment,
            fileInfo = fileInfo
        )
        // On success, looks the same entity up by indexOf and rebinds its row if it is still
        // listed. On failure the entity stays in the list and a toast shows the server's message
        // or the sendMessageFailed text.
        sendMessageCall.observe(this, Observer {
            logD("sendMessageResponse: ${it.isSuccess}")
            if (it.isSuccess) {
                val messageIndex = adapter.items.indexOf(messageEntity)
                if (messageIndex >= 0) {
                    adapter.notifyItemChanged(messageIndex)
                }
            } else toast(it.getMessage(getString(R.string.sendMessageFailed)))

        })
        // Brings the just-inserted message into view.
        val chatsListPage = findViewById<SinaraiListPage>(R.id.chatsListPage)
        val rv = chatsListPage.recyclerView
        rv.scrollToPosition(0)
    }

    /**
     * Clearing chatView tells FcmService that no chat screen is open. It pairs with the value
     * posted in onCreate. The chat message item manager is released here as well.
     */
    override fun onDestroy() {
        // The refresher is stopped only if it was ever created. The !! requires the adapter to
        // hold a manager for TYPE_PICTURE_IN.
        super.onDestroy()
        if (chatsRefresherInitialized)
            chatsRefresher.stopRefreshing()
        FcmService.chatView.postValue(null)
        adapter.getItemManagerByViewType<ChatMessageItemManager>(TYPE_PICTURE_IN)!!.release()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)

        // The opponent id sent to FcmService is manaId. postValue hands the value to observers
        // later, on the main thread.
        FcmService.chatView.postValue(
            FcmService.ChatView(
                opponentId = manaId,
                isOpponentDoctor = opponentIsDoctor
            )
        )
        val chatsListPage = findViewById<SinaraiListPage>(R.id.chatsListPage)
        val recyclerView = chatsListPage.recyclerView
        // With no item animator, inserts and the notifyItemChanged after a send redraw in place,
        // with no animation.
        recyclerView.itemAnimator = null

        // Swiping and input stay disabled until either the first page or the local messages
        // arrive.
        swipeLayout.isEnabled = false
        // The adapter's load-more request goes to tryLoadBefore, which ignores it while a load is
        // running or paging has ended. Binding the indicator item hides the floating panel.
        adapter = ChatAdapter(
            this,
            chatsListPage.recyclerView,
            user,
            opponentIsDoctor,
            loadNextMessagesBlock = {
                tryLoadBefore()
            },
            onBindNewMessagesIndicator = {
                val panel = findViewById<FrameLayout>(R.id.new_message_indicator_panel)
                panel.visibility = View.GONE
            }
        )
        chatsListPage.recyclerView.adapter = adapter
        // Tapping the panel jumps to the newest message and hides the panel.
        new_message_indicator_panel.setOnClickListener {
            val rv = chatsListPage.recyclerView
            val lm = rv.layoutManager as LinearLayoutManager
            lm.scrollToPosition(0)
            new_message_indicator_panel.visibility = View.GONE
        }
        findViewById<RemiToolbar>(R.id.toolbar).addMenu(
            0, null, backwardDrawableRes, RemiToolbar.START,
            RemiToolbar.OnMenuClickListener { _, _ -> onBackPressed() }
        )

        // reverseLayout draws position 0 at the bottom. Index 0 therefore holds the newest message
        // and the last index the oldest, which is why tryLoadBefore pages from the last item.
        val lm = LinearLayoutManager(this).apply {
            stackFromEnd = true
            reverseLayout = true
        }
        chatsListPage.recyclerView.layoutManager = lm
        chatsListPage.statefulLayout.setStatus(Status.LOADING)

        // Holds the first visible position from the last time scrolling settled; the layout
        // listener reads it.
        data class ScrollStateContainer(
            var firstVisiblePosition: Int = 0,
            var offset: Int = 0
        )

        val ssc = ScrollStateContainer()
        // Runs when the list's bottom edge moves up, for example from 1800 to 1100 px, and
        // smoothly scrolls back to the recorded position. A growing or unchanged bottom does
        // nothing. A recorded -1 means no item was visible, and it is skipped.
        chatsListPage.recyclerView.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            logD("oldBottom: $oldBottom, newBottom:$bottom")
            if (bottom < oldBottom) {
                if (ssc.firstVisiblePosition == -1) return@addOnLayoutChangeListener
                chatsListPage.recyclerView.post {
                    chatsListPage.recyclerView
                        .smoothScrollToPosition(ssc.firstVisiblePosition)
                }
            }
        }
        chatsListPage.recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    logD("stateChanged: $newState")
                    // The position is recorded only once scrolling has settled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ssc.firstVisiblePosition = lm.findFirstVisibleItemPosition()
                        logD("firstVisibleItem: ${ssc.firstVisiblePosition}")
                    }
                }
            })

        // Input stays locked until a first-page success or a non-empty local list enables it.
        AndyUtils.setEnabledRecursive(inputArea, false)

        // The status layout observes the same container, so it shows loading and error states. On
        // success swiping and input are turned on, and a page of fewer than 10 chats, or none,
        // turns paging off again through setEndOfMessages. With 7 chats, for example, swiping ends
        // up disabled.
        val fetchDataContainer = Repository.instance.fetchFirstTenMessages(manaId, opponentIsDoctor)
        chatsListPage.statefulLayout.observeOnResponseContainer(this, fetchDataContainer)
        fetchDataContainer.observe(this, Observer {
            if (it.isSuccess) {
                swipeLayout.isEnabled = true
                AndyUtils.setEnabledRecursive(inputArea, true)
                if (it.response.chats == null || it.response.chats.size < 10) {
                    setEndOfMessages(true)
                }
                // Polling starts with the first page, also for a chat that has no messages yet.
                chatsRefresher.schedule(true)
            }
        })
        // Empty lists are ignored. The first non-empty list fills an empty adapter, removes the
        // status layout and starts polling. Later lists are merged in as new arrivals.
        Repository.instance.getFirstMessages(opponentId = manaId).observe(this, Observer {
            if (it.isEmpty()) return@Observer
            if (adapter.itemCount == 0) {
                swipeLayout.isEnabled = true
                AndyUtils.setEnabledRecursive(inputArea, true)
                chatsListPage.statefulLayout.removeFromParent()
                adapter.insertItems(it)
                runOnUiThread {
                    chatsListPage.recyclerView.scrollToPosition(0)
                }
                chatsRefresher.schedule(true)
            } else {
                // The id of the message at index 0, the newest one shown.
                val firstChatId = if (adapter.itemCount == 0) {
                    0L
                } else (adapter.getItem(0) as MessageEntity).id
                logD("firstChatId: $firstChatId")
                val existInAdapter: (MessageEntity) -> Boolean = { m ->
                    adapter.items.any { it is MessageEntity && it.id == m.id }
                }
                // Keeps messages newer than the top id that came from someone else and are not
                // already listed. With a top id of 120, incoming 118, 121 and 122 (122 sent by
                // this user) leave only 121. After a local send the top id is negative, so only
                // the sender and duplicate checks filter.
                val newItems = it.filter { (it.id > firstChatId) &&
                        it.sender != user.id &&
                        !existInAdapter(it) }
                logD("newItemCount: ${newItems.size}")
                if (!newItems.isNotEmpty()) return@Observer
                // New messages go in at index 0, followed by the refresher's indicator object
                // unless it is already listed. With two new messages the list becomes [m1, m2,
                // indicator, older…], so the indicator is drawn just above the new messages.
                adapter.insertItems(
                    0, ArrayList<Any>(newItems).apply {
                        if (!adapter.contains(chatsRefresher.newMessageIndicator))
                            add(size, chatsRefresher.newMessageIndicator)
                    }
                )
                val rv = chatsListPage.recyclerView
                val lm = rv.layoutManager as LinearLayoutManager
                // Same rule as the refresher callback: jump to the newest message when close to
                // it, otherwise show the panel.
                if (lm.findFirstVisibleItemPosition() < 10) {
                    lm.setSmoothScrollbarEnabled(false)
                    lm.scrollToPosition(0)
                } else
                    new_message_indicator_panel.visibility = View.VISIBLE
            }
        })

        // Once paging has ended, the spinner the gesture started is cleared right away. Otherwise
        // loading is left to tryLoadBefore.
        swipeLayout.setOnRefreshListener {
            if (endOfMessages) {
                swipeLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            tryLoadBefore()
        }

        // The cast requires the Application to be a ViewModelStoreOwner. The DashboardViewModel is
        // then shared across the app, not tied to this activity, and its active package sets the
        // toolbar title.
        if (isManaApp) {
            val viewModelProvider = ViewModelProvider(applicationContext as ViewModelStoreOwner)
            val viewModel = viewModelProvider.get(DashboardViewModel::class.java)
            viewModel.activePackage.observe(this, Observer { ap ->
                ap?.parent?.robin?.id?.let { id ->
                    findViewById<RemiToolbar>(R.id.toolbar)
                        .setTitle(getString(R.string._chattingWithRobin, id))
                }
            })
        }
        // The record screen's actions act on the recorder and file left by the input handler
        // below. Ending stops and releases the recorder, sending releases it after the file is
        // sent, and leaving also deletes the file.
        recordScreen.actionHandler = object : RecordingScreen.ActionHandler {
            override fun endVoiceRecording() {
                audioRecorder?.stop()
                audioRecorder?.release()
                inputArea.endRecording()
                logD("Voice Record Ended")
            }

            override fun sendVoice() {
                // A local copy lets the null check smart-cast the mutable field.
                val voiceFile = voiceFile
                if (voiceFile != null) {
                    // The voice note's duration is read from the file's metadata and sent as
                    // FileInfo's last value, with an empty message text.
                    MediaMetadataRetriever().apply {
                        setDataSource(voiceFile.path)
                    }.also { mmr ->
                        sendMessage(
                            null,
                            voiceFile,
                            FileInfo(
                                FileInfo.TYPE_VOICE,
                                voiceFile.length(),
                                voiceFile.name,
                                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                            )
                        )
                        mmr.release()
                    }
                }
                audioRecorder?.release()
                logD("Send Voice Record")
            }

            override fun leaveVoice() {
                audioRecorder?.release()
                tryDeleteVoiceFile()
                logD("Leave Voice Record")
            }

            // Expects prepareToRecordAudio to have set voiceFile first.
            override fun voiceUri(): Uri {
                return Uri.fromFile(voiceFile)
            }
        }
        inputArea.inputHandler = object : ChatInputView.InputHandler {
            // capture image
            override fun filePickedFromCamera(file: File) {
                compressAndSend(file, FileInfo.TYPE_PICTURE)
            }

            override fun filePickedFromGallery(file: File) {
                compressAndSend(file, FileInfo.TYPE_PICTURE)
            }

            // Asks for both storage permissions, then checks both again in the callback rather
            // than using the granted list. If either is missing it returns without sending or
            // showing anything.
            private fun compressAndSend(file: File, type: Int) {
                EzPermission
                    .with(this@ChatActivity)
                    .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .request { grantedPermissions, deniedPermissions, permanentlyDeniedPermissions ->
                        if (!EzPermission.isGranted(
                                this@ChatActivity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) || !EzPermission.isGranted(
                                this@ChatActivity,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) return@request
                        // Maps the EXIF orientation to 90, 180 or 270 degrees. Every other value,
                        // flips included, counts as 0.
                        executor.execute {
                            try {
                                val exif = ExifInterface(file)
                                logD("orientation: ${exif.getAttribute(ExifInterface.TAG_ORIENTATION)}")
                                val orientation = exif.getAttributeInt(
                                    ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL
                                )
                                val deg = when (orientation) {
                                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                                    else -> 0
                                }
                                // An upright picture is decoded at full size and rewritten over
                                // the same file as JPEG at quality 70. A rotated one is decoded
                                // through decodeSampledBitmapFromFile with 1024 and 1024, turned
                                // by the matrix and rewritten at quality 80, so the stored pixels
                                // are already upright.
                                if (deg == 0) {
                                    val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                                    val fos = file.outputStream()
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
                                    try {
                                        fos.flush()
                                        fos.close()
                                    } catch (ignore: Throwable) {
                                    }
                                    bitmap.recycle()
                                } else {
                                    val bitmap = AndyUtils.decodeSampledBitmapFromFile(file, 1024, 1024)
                                    val w = bitmap.width
                                    val h = bitmap.height
                                    val matrix = Matrix().apply { postRotate(deg.toFloat()) }
                                    val rotatedBitmap =
                                        Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
                                    bitmap.recycle()
                                    val fos = file.outputStream()
                                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                                    try {
                                        fos.flush()
                                        fos.close()
                                    } catch (ignore: Throwable) {
                                    }
                                    rotatedBitmap.recycle()
                                }
                                // Back on the UI thread, sending is skipped if the activity is
                                // finishing or gone. The file length is read after the rewrite, so
                                // the size sent is the compressed size.
                                runOnUiThread {
                                    if (isDestroyed || isFinishing) return@runOnUiThread
                                    sendMessage(
                                        null, file, FileInfo(
                                            type,
                                            file.length(), file.name
                                        )
                                    )
                                }
                            } catch (e: Throwable) {
                                // Any failure in decoding, rotating or writing is shown as a toast
                                // on the UI thread and printed.
                                runOnUiThread {
                                    toast("Error:\n${e.message}")
                                }
                                e.printStackTrace()
                            }
                        }
                    }
            }

            // Documents are sent as picked, without processing.
            override fun documentPicked(file: File) {
                sendMessage(null, file, FileInfo(FileInfo.TYPE_DOCUMENT, file.length(), file.name))
            }

            override fun send(message: CharSequence) {
                sendMessage(message)
            }

            // Releases any earlier recorder, then creates a new temp file in the app's external
            // Downloads directory and makes it the current voiceFile. The recorder is only
            // prepared here; audioRecordStarted starts it.
            override fun prepareToRecordAudio() {
                audioRecorder?.release()
                val amrTargetFile = File.createTempFile(
                    "temp-voice-${System.currentTimeMillis()}",
                    ".amr",
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ).also {
                    it.createNewFile()
                    voiceFile = it
                }
                logD("VoiceTargetFile: ${amrTargetFile.path}")
                val recorder = MediaRecorderWrapper()
                recorder.mediaRecorder.apply {
                    setAudioSource(MediaRecorder.AudioSource.DEFAULT)
                    setOutputFormat(MediaRecorder.OutputFormat.DEFAULT)
                    setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                    // The setOutputFile(File) overload exists from API 26; older versions take the
                    // path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        setOutputFile(amrTargetFile)
                    } else {
                        setOutputFile(amrTargetFile.path)
                    }
                    prepare()
                }
                audioRecorder = recorder
            }

            // Each recording event gives a different vibration length: 60 on start, 150 on cancel,
            // 50 when done and 40 on lock.
            override fun audioRecordStarted() {
                vibrate(60)
                audioRecorder?.start()
                recordScreen.audioRecordStarted()
            }

            // Canceling deletes the recording. Finishing keeps it, so the record screen can later
            // send or discard it.
            override fun audioRecordCanceled() {
                vibrate(150)
                audioRecorder?.stop()
                audioRecorder?.release()
                tryDeleteVoiceFile()
                recordScreen.audioRecordCanceled()
            }

            override fun audioRecordDone() {
                vibrate(50)
                audioRecorder?.stop()
                audioRecorder?.release()
                recordScreen.audioRecordDone()
            }

            override fun touchLocked() {
                vibrate(40)
                recordScreen.touchLocked()
            }
        }
        // In the Mana app, when a package was passed, a profile header replaces the toolbar's
        // default title. It shows the full name, a code line and a picture that Glide loads
        // through the application instance.
        if (isManaApp && activePackage != null) {
            //toolbar title
            val container = toolbar.findViewById<ViewGroup>(R.id.title_container)
            val toolbarTitleLayout =
                LayoutInflater.from(this).inflate(R.layout.toolbar_profile, container, false)
            container.addView(toolbarTitleLayout)

            toolbarTitleLayout.findViewById<TextView>(R.id.toolbarProfileTitle)
                .text = activePackage?.parent?.robin?.getFullname()
            // Without that object the description line is left blank.
            if (activePackage?.parent?.robin == null) {
                toolbarTitleLayout.findViewById<TextView>(R.id.toolbarProfileDesc)
                    .text = ""
            } else toolbarTitleLayout.findViewById<TextView>(R.id.toolbarProfileDesc).also {
                it.text = getString(R.string._robinCode_, activePackage?.parent?.robin?.id)
            }


            //end of toolbar title
            activePackage?.parent?.robin?.profileUrl?.let {
                Glide.with(SinaraiApplication.instance)
                    .load(Repository.profilePictureUrl(it))
                    .into(
                        toolbarTitleLayout
                            .findViewById<AppCompatImageView>(R.id.profileImageView)
                    )
            }
            container.removeView(container.findViewById(R.id.title))
        }
    }

    /**
     * VibrationEffect needs API 26.
     */
    internal fun vibrate(millis: Long) {
        // Older versions fall back to the deprecated vibrate(long).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(millis)
        }
    }

    /**
     * Does nothing when voiceFile is null, and the delete result is not checked.
     */
    internal fun tryDeleteVoiceFile() {
        voiceFile?.delete()
    }

    private fun sortChats(r: ChatsResponse) {
        Collections.sort(r.chats, chatsSorter)
    }

    /**
     * Skipped while a load is running or paging has ended. The anchor is the last item's id, which
     * is the oldest message, and 20 messages before it are requested. The cast requires that last
     * item to be a MessageEntity.
     */
    private fun tryLoadBefore() {
        if (swipeLayout.isRefreshing || endOfMessages) return
        swipeLayout.isRefreshing = true
        Repository.instance.loadMessagesBefore(
            (adapter.getItem(adapter.items.size - 1) as MessageEntity).id,
            20, manaId
        ).observe(this, Observer {
            swipeLayout.isRefreshing = false
            adapter.insertItems(it)
            // A short page, for example 12 of 20, triggers a server fetch anchored on the new
            // oldest id.
            if (it.size < 20) {
                // The spinner, and with it the guard above, stays on until the server answers.
                swipeLayout.isRefreshing = true
                Repository.instance.fetchMessagesAfter(
                    (adapter.getItem(adapter.items.size - 1) as MessageEntity).id,
                    manaId,
                    opponentIsDoctor
                )
                    .observe(this, Observer { container ->
                        swipeLayout.isRefreshing = false
                        if (container.isSuccess) {
                            // A server error of 201 ends paging without inserting. Otherwise each
                            // body has "<br>" turned into a newline, and paging ends when fewer
                            // than 20 chats come back.
                            if (container.response.error == 201) {
                                setEndOfMessages(true)
                                return@Observer
                            }
                            // The older messages the server sent are shown too.
                            adapter.insertItems(container.response.chats
                                .map { m -> m.convertToEntity().also { e -> e.body = e.body.replace("<br>", "\n") } })
                            setEndOfMessages(container.response.chats.size < 20)
                        }
                    })
            }
        })
    }

}
