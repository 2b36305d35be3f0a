/*
 * Builds every server request as a flat key/value map and turns SinaraiService calls into LiveData
 * through the inherited execute, while keeping chat messages and health tracks in the local
 * database through the two DAOs. Most public methods start from map, which stamps the app kind
 * and, once user is set, the user's id. They then add an operator key and method-specific fields
 * before handing the map to a service method. Database work runs on the shared cached thread pool,
 * and several methods observe the returned LiveData to delete, save or update local rows once the
 * server answers. Methods that force-unwrap user need it assigned first, or they throw.
 */
package org.velnovik.sinarai.common.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import org.json.JSONObject
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.utils.APP_DOCTOR
import org.velnovik.sinarai.common.utils.APP_MANA
import org.velnovik.sinarai.common.utils.APP_ROBIN
import org.velnovik.sinarai.common.utils.BodyTransformerInterceptor
import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HEALTHCARE
import org.velnovik.sinarai.common.utils.PackageKind
import org.velnovik.sinarai.common.utils.isRobinApp
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.net.BaseApiRepository
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One shared object is reached through the companion's instance. Because the constructor is
 * private and the init block runs at construction, creating that instance immediately schedules
 * the cleanup of locally deleted messages.
 */
class Repository private constructor(val application: SinaraiApplication) : BaseApiRepository(true), Logger {

    private val gson = Gson()
    /**
     * A cached pool creates threads on demand and reuses idle ones, so background DAO work queued
     * from different methods can run at the same time and in no fixed order.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Built on first use, so the Retrofit client, with the body-transforming interceptor and the
     * shared gson for conversion, exists only once a request is made; every path resolves against
     * API_URL.
     */
    internal val service: SinaraiService by lazy {
        Retrofit.Builder().baseUrl(API_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(OkHttpClient.Builder().addInterceptor(BodyTransformerInterceptor()).build())
                .build().create(SinaraiService::class.java)
    }
    internal val messagesDao = application.database.messagesDao()
    internal val healthTrackDao = application.database.healthTracksDao()
    /**
     * Read by map and by every method that force-unwraps its id; it is null until assigned from
     * outside this class, and onLogout sets it back to null.
     */
    var user: User? = null

    init {
        // Runs once, when the companion creates instance.
        truncateDeletedMessages()
    }

    /**
     * Sends the ids of all rows returned by getDeletedMessages in one request, joined by commas
     * (ids 3, 7 and 9 become "3,7,9"), and removes those rows locally only after the server
     * reports success; when nothing is returned, no request is made.
     */
    private fun truncateDeletedMessages() {
        executor.execute {
            val deletedMessages = messagesDao.getDeletedMessages()
            if (deletedMessages.isNotEmpty()) {
                val data = this.execute(service.sendRequest(map("operator" to "deleteMessage",
                        "IDs" to deletedMessages.joinToString(",") { it.id.toString() })))
                // observeForever must be called on the main thread, so the observer is attached
                // through the UI handler instead of on the executor thread.
                AndyUtils.getUiHandler().post {
                    data.observeForever { t: ResponseContainer<SinaraiResponse> ->
                        if (t.isSuccess) messagesDao.delete(deletedMessages)
                    }
                }
            }
        }
    }

    /**
     * Clears the user and both local tables on the pool, so the work finishes some time after this
     * method returns.
     */
    fun onLogout() {
        executor.execute {
            instance.user = null
            messagesDao.clear()
            healthTrackDao.clear()
        }
    }

    /**
     * The message is first flagged deleted locally, so if the request fails the row is still
     * picked up by truncateDeletedMessages at the next start; on success the row itself is removed
     * on the executor.
     */
    fun deleteMessage(messageEntity: MessageEntity) {
        this.executor.execute {
            messageEntity.deleted = true
            messagesDao.update(messageEntity)
        }
        this.execute(service.sendRequest(mapOf("operator" to "deleteMessage",
                "IDs" to messageEntity.id))).observeForever {
            if (it.isSuccess) {
                this.executor.execute {
                    this.messagesDao.delete(messageEntity)
                }
            }
        }
    }

    /**
     * Creates the base map: kind goes in first, so a caller pair with the same key replaces it.
     * When user is set, its id is then written under userID and under one app-specific key: manaID
     * as a string for APP_MANA, docID for APP_DOCTOR, rabinID for any other type. Because these
     * keys come after the caller pairs, they overwrite same-named pairs. For example, for
     * APP_DOCTOR with user id 42 and the pair operator to x, the result holds kind, operator,
     * docID and userID "42".
     */
    internal fun map(vararg args: Pair<String, Any>): HashMap<String, Any> {
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["kind"] = application.appKind
        hashMap.putAll(args.toMap())
        if (user != null) {
            // the user's id is sent under a key that depends on the app type
            when (application.appType) {
                APP_MANA -> {
                    hashMap["manaID"] = "" + user!!.id
                }
                APP_DOCTOR -> {
                    hashMap["docID"] = user!!.id!!
                }
                else -> {
                    hashMap["rabinID"] = user!!.id!!
                }
            }
            hashMap["userID"] = "" + user!!.id
        }
        return hashMap
    }

    private fun jsonObject(vararg args: Pair<String, Any>): JSONObject {
        val json = JSONObject()
        json.put("kind", this.application.appKind)
        args.forEach {
            json.put(it.first, it.second)
        }
        return json
    }


    /**
     * A non-null mana replaces manaID with that person's id. For every app except APP_MANA, the
     * user id is then written under rabinID for APP_ROBIN and under docID otherwise, which throws
     * if user or its id is null.
     */
    fun getPrograms(mana: Person? = null): LiveData<ResponseContainer<ProgramsResponse>> {
        val map = map("operator" to "schedule")
        if (mana != null) {
            map["manaID"] = mana.id
        }
        if (application.appType != APP_MANA) {
            val id = user!!.id!!
            map[if (application.appType == APP_ROBIN) "rabinID" else "docID"] = id
        }
        return execute(service.getPrograms(map))
    }

    fun getDemands() = execute(service.getServices(map("operator" to "sickness")))

    /**
     * The request carries the package id and an empty des value on top of the base map.
     */
    fun purchase(demand: NeoDemand?, pack: NeoPackage): LiveData<ResponseContainer<PurchaseResponse>> {
        val map = map("operator" to "addrequest")
        map["des"] = ""
        map["packageID"] = pack.id
        return execute(service.purchase(map))
    }

    fun states() = execute(service.getStates(map("operator" to "statecity")))

    /**
     * The stored FCM token goes under tokenapp; a missing preference falls back to an empty
     * string.
     */
    fun login(nationalCode: String): LiveData<ResponseContainer<LoginResponse>> {
        return execute(service.expectLoginResponseRequest(
                map("operator" to "login", "nationalcode" to nationalCode,
                        "tokenapp" to (AndyUtils.getAppPreferences().getString(KEY_FCM_TOKEN, "") ?: ""))))
    }

    /**
     * Uses the same login operator and token as login, but identifies the account by ID and
     * password instead of the national code.
     */
    fun verify(id: String, password: String) = execute(service.expectLoginResponseRequest(map("operator" to "login", "ID" to id, "password" to password,
            "tokenapp" to (AndyUtils.getAppPreferences().getString(KEY_FCM_TOKEN, "") ?: ""))))


    /**
     * The request map is serialised with gson and sent as the data part, with the file under the
     * profile part; user must be set.
     */
    fun uploadMedicalDocument(file: File) = execute(service.uploadFileWithLoginResponse(BaseApiRepository.multipartHashMap(mapOf("data" to gson.toJson(map("operator" to "adddoc", "ID" to user!!.id.toString())))),
            BaseApiRepository.multipartFile("profile", file)))

    fun deleteMedicalDocument(): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(map("operator" to "deldoc", "ID" to user!!.id!!)))
    }

    fun getInbox() = execute(service.getNotifications(map("operator" to "notification")))

    /**
     * Has the same upload shape as uploadMedicalDocument and differs only in the operator.
     */
    fun uploadProfilePicture(file: File) = execute(service.uploadFileWithLoginResponse(BaseApiRepository.multipartHashMap(mapOf("data" to gson.toJson(map("operator" to "profile", "ID" to user!!.id.toString())))),
            BaseApiRepository.multipartFile("profile", file)))

    fun deleteProfilePicture() = execute(service.sendRequest(map("operator" to "delimg", "ID" to user!!.id.toString())))

    /**
     * The user's fields are put after the base keys, so same-named fields override them. The
     * flattened more entry is then replaced by the JSON of user.profile, and the address fields
     * are copied to top-level keys. A null address, stateID, cityID or address text throws before
     * any request is sent.
     */
    fun updateProfile(user: User): LiveData<ResponseContainer<LoginResponse>> {
        val map = map("operator" to "profile")
        map.putAll(AndyUtils.objectToHashMap(user))
        map.remove("more")
        map["more"] = gson.toJson(user.profile)
        val address = user.address!!
        map["stateID"] = address.stateID!!
        map["cityID"] = address.cityID!!
        map["address"] = address.address!!
        return execute(service.expectLoginResponseRequest(map))
    }

    /**
     * Uses the profile operator like updateProfile, but sends only the listed fields plus first
     * set to the number 1.
     */
    fun simpleSignUp(name: String, familyName: String, mobile: String, nationalCode: String, id: String)
            : LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(map("first" to 1, "operator" to "profile", "name" to name, "family" to familyName, "mobile" to mobile, "nationalcode" to nationalCode, "ID" to id)))
    }

    /**
     * A managing id replaces both manaID and userID, overriding whatever map derived from user.
     */
    fun getDashboard(managingManaId: String? = null): LiveData<ResponseContainer<DashboardResponse>> {
        val map = map("operator" to "dashboard")
        if (managingManaId != null) {
            map["manaID"] = managingManaId
            map["userID"] = managingManaId
        }
        return execute(service.dashboard(map))
    }

    fun commentToRobin(text: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(map("operator" to "addcomment", "comment" to text)))
    }

    fun deleteComment(commentId: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(map("operator" to "deletecomment", "ID" to commentId)))
    }

    fun getManas(): LiveData<ResponseContainer<SubManasResponse>> {
        return execute(service.getSubmanas(map("operator" to "manas")))
    }

    /**
     * PACKAGE_KIND_HEALTHCARE selects deleterequest; any other kind falls to the homecare
     * operator.
     */
    fun deletePackage(@PackageKind packageKind: Int, packId: String): LiveData<ResponseContainer<SinaraiResponse>> {
        val operator = if (packageKind == PACKAGE_KIND_HEALTHCARE) "deleterequest" else "deleterequesthomecare"
        return execute(service.sendRequest(map("operator" to operator, "ID" to packId)))
    }

    fun getComments(): LiveData<ResponseContainer<NeoCommentsResponse>> {
        return execute(service.getComments(map("operator" to "comment")))
    }


    // note : using this methods bypasses the backing of automatically at all, just use if you know what you're doing
    fun syncDataRaw(e: HealthTrackEntity): Call<SinaraiResponse> {
        // The caller receives an unexecuted Call and must run it itself; the sleep figures travel
        // as one JSON string under more.
        return service.sendRequest(map("timestamp" to e.timestamp, "new" to "1", "operator" to "dayactivity",
                "step" to e.steps, "beats" to e.heartRates, "calories" to e.calories, "distance" to e.distanceWalked,
                "more" to gson.toJson(mapOf("totalSleep" to e.totalSleep, "deepSleep" to e.deepSleep,
                        "lightSleep" to e.lightSleep, "sleepStartedTime" to e.sleepStartedTime, "sleepFinished" to e.awakeTime, "awakeCount" to e.awakeCount))))
    }

    /**
     * Sends the same payload as syncDataRaw through execute, then reconciles the local table from
     * the result. A failed sync saves entities not yet stored (id 0 or less), and a successful
     * sync deletes stored entities (id above 0). So a track with id 5 that syncs is removed, while
     * a new track with id 0 that fails is kept.
     */
    fun syncData(e: HealthTrackEntity): LiveData<ResponseContainer<SinaraiResponse>> {
        val data = service.sendRequest(map("timestamp" to e.timestamp, "new" to "1", "operator" to "dayactivity",
                "step" to e.steps, "beats" to e.heartRates, "calories" to e.calories, "distance" to e.distanceWalked,
                "more" to gson.toJson(mapOf("totalSleep" to e.totalSleep, "deepSleep" to e.deepSleep,
                        "lightSleep" to e.lightSleep, "sleepStartedTime" to e.sleepStartedTime, "sleepFinished" to e.awakeTime, "awakeCount" to e.awakeCount)))).let {
            this.execute(it)
        }
        // The observer is attached through the UI handler because observeForever requires the main
        // thread.
        AndyUtils.getUiHandler().post {
            data.observeForever {
                this.logD("syncingData. success? ${it.isSuccess}")
                if (!it.isSuccess) {
                    if (e.id <= 0)
                        executor.execute {
                            healthTrackDao.save(e)
                        }
                } else {
                    if (e.id > 0)
                        executor.execute {
                            healthTrackDao.delete(e)
                        }
                }
            }
        }
        return data
    }

    fun saveComment(comment: NeoComment): LiveData<ResponseContainer<SinaraiResponse>> {
        // The answer's rate and options (as JSON under more) are sent with the comment id; a null
        // answer text becomes an empty string.
        return execute(service.sendRequest(map("operator" to "addcomment", "rate" to comment.requireAnswer().rate,
                "commentID" to comment.id, "comment" to comment.requireAnswer().comment.orEmpty(),
                "more" to gson.toJson(comment.requireAnswer().requireOptions()))))
    }

    fun addMedicalInfo(text: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(this.map("operator" to "addinformation", "message" to text)))
    }

    /**
     * Without an attachment the plain map is sent. With one, each entry is copied into a
     * JSONObject, where a FileInfo value becomes a nested object through gson, and that JSON text
     * is sent as a form part beside the file under link.
     */
    fun addMedicalDocument(text: String, attachment: File? = null): LiveData<ResponseContainer<SinaraiResponse>> {
        val map = map("operator" to "addinformation", "message" to text)
        if (attachment != null) {
            val multipartBodyPart = BaseApiRepository.multipartFile("link", attachment)
            val json = JSONObject()
            map.entries.forEach {
                if (it.value is FileInfo) {
                    json.put(it.key, JSONObject(gson.toJson(it.value)))
                } else {
                    json.put(it.key, it.value)
                }
            }
            return this.execute(this.service.sendPartmapRequest(RequestBody.create(MultipartBody.FORM, json.toString()), multipartBodyPart))
        }
        return this.execute(this.service.sendRequest(map))
    }

    fun addPrescription(text: String, manaId: String, attachment: File?): LiveData<ResponseContainer<SinaraiResponse>> {
        // The text goes under summary in the Robin app and under prescription otherwise.
        val map = map("operator" to "addprescription", (if (isRobinApp) "summary" else "prescription") to text, "manaID" to manaId)
        if (attachment != null) {
            val multipartBodyPart = BaseApiRepository.multipartFile("link", attachment)
            val json = JSONObject()
            map.entries.forEach {
                if (it.value is FileInfo) {
                    json.put(it.key, JSONObject(gson.toJson(it.value)))
                } else {
                    json.put(it.key, it.value)
                }
            }
            return this.execute(this.service.sendPartmapRequest(RequestBody.create(MultipartBody.FORM, json.toString()), multipartBodyPart))
        }
        return this.execute(this.service.sendRequest(map))
    }

    fun editMedicalInfo(text: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(this.map("operator" to "addinformation", "message" to text)))
    }

    fun answerPrescription(prescriptionId: String, text: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(map("operator" to "callbackprescription",
                "prescription" to text, "ID" to prescriptionId)))
    }

    fun addProgram(manaId: String, text: String, itemId: String): LiveData<ResponseContainer<SinaraiResponse>> {
        return execute(service.sendRequest(this.map("operator" to "addschedule", "message" to text, "manaID" to manaId, "itemID" to itemId)))
    }

    /**
     * A managing id replaces the manaID key after map has built the base entries.
     */
    fun getMedicInformations(managingManaId: String? = null): LiveData<ResponseContainer<MedicInformationsResponse>> {
        val map = map("operator" to "information")
        if (managingManaId != null)
            map["manaID"] = managingManaId
        return execute(service.getMedicInformations(map))
    }

    fun getPackages(@PackageKind packageKind: Int, managingManaId: String? = null): LiveData<ResponseContainer<PackagesResponse>> {
        // PACKAGE_KIND_HEALTHCARE lists requests; any other kind lists the homecare ones.
        val map = map("operator" to if (packageKind == PACKAGE_KIND_HEALTHCARE) "requests" else "requestshomecare")
        if (managingManaId != null)
            map["manaID"] = managingManaId
        return execute(service.getPackages(map))
    }

    /**
     * On the pool, each chat is converted to an entity, <br> is turned into a newline and the row
     * is tagged with opponent, then the whole list is inserted in one call; a null chats list
     * saves nothing.
     */
    private fun save(chatsResponse: ChatsResponse, opponent: String?) {
        executor.execute {
            chatsResponse.chats?.run {
                messagesDao.insert(map {
                    it.convertToEntity().also { it.body = it.body.replace("<br>", "\n");it.opponent = opponent }
                })
            }
        }
    }

    /**
     * Calls the DAO directly, without the executor; a null opponentId picks the overload with no
     * opponent filter.
     */
    fun getFirstMessages(limit: Int = 20, opponentId: String? = null) = if (opponentId == null) messagesDao.getDesc(limit) else messagesDao.getDesc(limit, opponentId)

    /**
     * Returns an empty LiveData at once and posts the DAO result from the pool, so observers get
     * the list only after the query finishes.
     */
    fun loadMessagesBefore(msgId: Long, limit: Int = 20, opponentId: String? = null): LiveData<List<MessageEntity>> = MutableLiveData<List<MessageEntity>>().also {
        executor.execute {
            it.postValue(if (opponentId == null) messagesDao.getDescBefore(msgId, limit) else messagesDao.getDescBefore(msgId, limit, opponentId))
        }
    }

    fun fetchFirstTenMessages(manaId: String? = null, talkingToDoctor: Boolean = false): LiveData<ResponseContainer<ChatsResponse>> {
        // Doctors, and any caller with talkingToDoctor, use the top-level operator.
        // talkingToDoctor sends the user id under rabinID; otherwise a doctor sends it under
        // docID. A given manaId is added last.
        val topLevel = (this.application.appType == APP_DOCTOR) or talkingToDoctor
        val data = this.execute(this.service.getChatMessages(map("operator" to if (topLevel) "tickettoplevel" else "ticket").also {
            if (talkingToDoctor) {
                it["rabinID"] = this.user!!.id!!
            } else if (topLevel) {
                it["docID"] = this.user!!.id!!
            }
            if (manaId != null) {
                it["manaID"] = manaId
            }
        }))
        // Every response that has a body is cached locally through save, with manaId recorded as
        // the opponent.
        data.observeForever {
            it.response?.let {
                save(it, manaId)
            }
        }
        return data
    }

    fun fetchMessagesAfter(minimumMessageId: Long, manaId: String? = null, talkingToDoctor: Boolean = false): LiveData<ResponseContainer<ChatsResponse>> {
        val topLevel = (this.application.appType == APP_DOCTOR) or talkingToDoctor
        // minID is sent as a string, so 120 becomes "120"; the operator and id keys follow the
        // same rules as fetchFirstTenMessages.
        val data = this.execute(this.service.getChatMessages(map("operator" to if (topLevel) "beforetickettoplevel" else "beforeticket", "minID" to "" + minimumMessageId).also {
            if (talkingToDoctor) {
                it["rabinID"] = this.user!!.id!!
            } else if (topLevel) {
                it["docID"] = this.user!!.id!!
            }
            if (manaId != null) {
                it["manaID"] = manaId
            }
        }))
        data.observeForever {
            it.response?.let {
                save(it, manaId)
            }
        }
        return data
    }

    fun sendMessage(messageEntity: MessageEntity, text: String, manaId: String? = null, talkingToDoctor: Boolean = false, attachment: File? = null, fileInfo: FileInfo? = null): LiveData<ResponseContainer<SendMessageResponse>> {
        val topLevel = (this.application.appType == APP_DOCTOR) or talkingToDoctor
        // Operator choice and the rabinID, docID and manaID keys follow the same rules as the
        // fetch methods; the text is sent under messge.
        val map = map("operator" to if (topLevel) "addtickettoplevel" else "addticket", "messge" to text)
        if (fileInfo != null) {
            map["fileinfo"] = fileInfo
        }
        if (talkingToDoctor) {
            map["rabinID"] = this.user!!.id!!
        } else if (topLevel) {
            map["docID"] = this.user!!.id!!
        }
        if (manaId != null) {
            map["manaID"] = manaId
        }
        // Removed after all other keys are set, so the request carries only the role-specific id
        // keys and no userID.
        map.remove("userID")
        // With an attachment, the map is flattened to JSON, fileInfo becomes a nested object
        // through gson, and the result is sent as a form part with the file under link; without
        // one, the map is sent as it is.
        val data = if (attachment != null) {
            val multipartBodyPart = BaseApiRepository.multipartFile("link", attachment)
            val json = JSONObject()
            map.entries.forEach {
                if (it.value is FileInfo) {
                    json.put(it.key, JSONObject(gson.toJson(it.value)))
                } else {
                    json.put(it.key, it.value)
                }
            }
            this.execute(this.service.sendMessage(RequestBody.create(MultipartBody.FORM, json.toString()), multipartBodyPart))
        } else {
            this.execute(this.service.sendMessage(map))
        }
        // On success with a positive response id, that id is copied onto messageEntity on the
        // executor.
        data.observeForever {
            if (it.isSuccess)
                if ((it.response?.id ?: 0L) > 0)
                    executor.execute {
                        messageEntity.id = it.response!!.id
                    }
        }

        return data
    }

    fun requestService(option: PackageOption, demand: Demand, subService: Demand?, desc: String, managingManaId: String? = null): LiveData<ResponseContainer<SinaraiResponse>> {
        // A missing subService sends an empty subsickID, and a managing id replaces manaID.
        val map = map("operator" to "addrequest", "subsickID" to (subService?.id ?: ""), "sickID" to demand.id, "packageID" to option.id, "des" to desc)
        if (managingManaId != null) {
            map["manaID"] = managingManaId
        }
        return this.execute(this.service.sendRequest(map))
    }

    fun getPackageOptions() = this.execute(this.service.getPackageOptions(this.map("operator" to "list")))

    fun getPrescriptions(manaId: String? = null): LiveData<ResponseContainer<PrescriptionsResponse>> {
        val map = map("operator" to "prescription")
        if (manaId != null) {
            map["manaID"] = manaId
        }
        return execute(service.getPrescriptions(map))
    }

    companion object {

        /**
         * Created when the companion is first used, which also runs the init cleanup;
         * SinaraiApplication.instance must already be available at that point.
         */
        @JvmStatic
        val instance = Repository(SinaraiApplication.instance)

        // The system property "sinarai.host" points the app at another server; the fixed address is the default
        val HOST: String = System.getProperty("sinarai.host") ?: "http://203.0.113.10"
        /**
         * All SinaraiService paths are resolved relative to this.
         */
        val API_URL = "$HOST/api/"

        @JvmStatic
        fun attachmentUrl(attachment: ChatAttachment) = "$HOST/" + attachment.url

        @JvmStatic
        fun attachmentUrl(attachment: String) = "$HOST/$attachment"

        @JvmStatic
        fun medicalDocumentUrl(attachment: String) = "$HOST/includes/uploads/$attachment"

        @JvmStatic
        fun profilePictureUrl(url: String) = "$HOST/includes/uploads/$url"

        @JvmStatic
        fun uploadsUrl(url: String) = "$HOST/includes/uploads/$url"
    }
}
