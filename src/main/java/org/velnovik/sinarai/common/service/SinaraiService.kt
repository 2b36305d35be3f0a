/*
 * Retrofit declarations for the backend: each method builds one POST call, all to "v1" except
 * sendPartmapRequestV2, so between most methods only the sent fields or parts and the response
 * class differ. Form methods send a Map as url-encoded fields, and multipart methods send
 * RequestBody parts plus an optional file part. The Call's type parameter picks which response
 * class the body is parsed into. Nothing runs here: the caller executes or enqueues each returned
 * Call.
 */
package org.velnovik.sinarai.common.service

import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Keeps Map<String, Any> values as plain Object in the JVM signatures, because Retrofit rejects
 * wildcard parameter types.
 */
@JvmSuppressWildcards
interface SinaraiService {
    @FormUrlEncoded
    @POST("v1")
    fun getMedicInformations(@FieldMap data: Map<String, Any>): Call<MedicInformationsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getChatMessages(@FieldMap data: Map<String, Any>): Call<ChatsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getStates(@FieldMap data: Map<String, Any>): Call<StatesResponse>

    @FormUrlEncoded
    @POST("v1")
    fun sendRequest(@FieldMap data: Map<String, Any>): Call<SinaraiResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getPackages(@FieldMap data: Map<String, Any>): Call<PackagesResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getPackageOptions(@FieldMap data: Map<String, Any>): Call<PackageOptionsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getSubmanas(@FieldMap data: Map<String, Any>): Call<SubManasResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getPrograms(@FieldMap data: Map<String, Any>): Call<ProgramsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun expectLoginResponseRequest(@FieldMap data: Map<String, Any>): Call<LoginResponse>

    /**
     * Each map entry becomes a multipart part named by its key.
     */
    @Multipart
    @POST("v1")
    fun sendPartmapRequest(@PartMap data: Map<String, RequestBody>): Call<SinaraiResponse>

    /**
     * Same shape as the later PartMap overload but posted to "v2"; Retrofit skips a null file
     * part.
     */
    @Multipart
    @POST("v2")
    fun sendPartmapRequestV2(
            @PartMap data: HashMap<String, RequestBody>,
            @Part file: MultipartBody.Part?
    ): Call<SinaraiResponse>

    /**
     * Sends a single part named "data" alongside a file part that cannot be null.
     */
    @Multipart
    @POST("v1")
    fun sendPartmapRequest(
            @Part("data") data: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<SinaraiResponse>

    @Multipart
    @POST("v1")
    fun sendPartmapRequest(
            @PartMap data: HashMap<String, RequestBody>,
            @Part file: MultipartBody.Part?
    ): Call<SinaraiResponse>

    /**
     * Multipart variant; the form-encoded overload below returns the same reply type without
     * sending a file.
     */
    @Multipart
    @POST("v1")
    fun sendMessage(
            @Part("data") data: RequestBody,
            @Part file: MultipartBody.Part
    ): Call<SendMessageResponse>

    @FormUrlEncoded
    @POST("v1")
    fun sendMessage(
            @FieldMap data: Map<String, Any>
    ): Call<SendMessageResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getPrescriptions(@FieldMap data: Map<String, Any>): Call<PrescriptionsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getNotifications(@FieldMap data: Map<String, Any>): Call<NotificationResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getServices(@FieldMap data: Map<String, Any>): Call<DemandsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun getComments(@FieldMap data: Map<String, Any>): Call<NeoCommentsResponse>

    @FormUrlEncoded
    @POST("v1")
    fun dashboard(@FieldMap data: Map<String, Any>): Call<DashboardResponse>

    @FormUrlEncoded
    @POST("v1")
    fun purchase(@FieldMap data: Map<String, Any>): Call<PurchaseResponse>

    /**
     * Both arguments are nullable; the reply is read as SinaraiResponse here and as LoginResponse
     * by the next method.
     */
    @Multipart
    @POST("v1")
    fun uploadFile(
            @PartMap data: HashMap<String, RequestBody>?,
            @Part file: MultipartBody.Part?): Call<SinaraiResponse>

    @Multipart
    @POST("v1")
    fun uploadFileWithLoginResponse(
            @PartMap data: HashMap<String, RequestBody>?,
            @Part file: MultipartBody.Part?): Call<LoginResponse>

}
