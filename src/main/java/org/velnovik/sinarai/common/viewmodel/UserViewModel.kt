/*
 * Holds the signed-in user. Login, verification, profile and medical-document uploads or
 * deletions, profile edits and sign-up each return the repository's LiveData with an observer
 * attached; on success, that observer saves the updated user. The saveData override passes every
 * saved user to Objects.user and Repository.instance.user before the base class stores it.
 * onInitialFetch does the same for the restored user. logout clears two preference files and the
 * stored user, then notifies the repository.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import android.content.Context
import androidx.lifecycle.LiveData

import java.io.File

import kotlin.reflect.KClass

import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.service.LoginResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SinaraiResponse
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.utils.Objects

import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class UserViewModel(application: Application) : DataContainerViewModel<User>(application), Logger {

    override val storeKey: String
        get() = "user"
    override val kClass: KClass<*>
        get() = User::class

    /**
     * Called from the base init, so the repository and Objects.user receive the persisted user, or
     * null, as soon as this ViewModel is constructed.
     */
    override fun onInitialFetch(item: User?) {
        Repository.instance.user = item
        Objects.user.postValue(item)
    }

    fun login(code:String):LiveData<ResponseContainer<LoginResponse>>{
        return Repository.instance.login(code).apply {
            observeForever {
                logE("error: ${it.status}", it.exception)
                if(it.isSuccess){
                    val response = it.response
                    // 100: logged in, 102: verification pending
                    if(response?.error == 100 || response?.error == 102)
                        // Any other error code leaves the stored user unchanged, even though the
                        // request succeeded.
                        saveData(it.response.user)
                }
            }
        }
    }

    fun verifyLogin(id:String, password:String):LiveData<ResponseContainer<LoginResponse>>{
        return Repository.instance.verify(id, password)
            .apply {
                observeForever {
                    if(it.isSuccess){
                        val response = it.response
                        // Unlike login, only 100 saves the user here.
                        if(response?.error == 100)
                            saveData(it.response.user)
                    }
                }
            }
    }

    fun uploadProfile(file:File):LiveData<ResponseContainer<LoginResponse>>{
        return Repository.instance.uploadProfilePicture(file).apply {
            observeForever {
                if(it.isSuccess){
                    it.response?.run {
                        user?.let {
                            saveData(it)

                        }
                    }
                }
            }
        }
    }

    fun deleteProfile():LiveData<ResponseContainer<SinaraiResponse>>{
        return Repository.instance.deleteProfilePicture()
            .apply {
                observeForever {
                    if(it.isSuccess){
                        // The response carries no user, so the cached user is edited in place,
                        // with profileUrl cleared, and saved again. If no user is loaded or it has
                        // no profile, nothing changes.
                        dataContainer.value?.run user@{
                            profile?.run {
                                profileUrl = null
                                saveData(this@user)
                            }
                        }
                    }
                }
            }
    }

    fun logout(){
        val sharedPreferences =
            SinaraiApplication.instance.getSharedPreferences("gadget-sync-records.xml", Context.MODE_PRIVATE)
        // Both preference files are cleared with apply(), so the disk writes finish off the
        // calling thread.
        sharedPreferences.edit().apply {
            clear()
            apply()
        }
        AndyUtils.getAppPreferences().edit().apply{
            clear()
            apply()
        }
        deleteData()
        // Posted directly because deleteData does not go through the saveData override that
        // normally updates Objects.user.
        Objects.user.postValue(null)
        Repository.instance.onLogout()
    }

    fun updateProfile(newData:User):LiveData<ResponseContainer<LoginResponse>>{
        return Repository.instance.updateProfile(newData)
            .apply {
                observeForever {
                    if(it.isSuccess){
                        it.response?.run {
                            user?.run {
                                saveData(this)
                            }
                        }
                    }
                }
            }
    }

    fun simpleSignUp(name:String, familyName:String, mobile:String):LiveData<ResponseContainer<SinaraiResponse>>{
        // Requires a loaded user with non-null nationalCode and id; otherwise !! throws before any
        // request is made.
        val user = dataContainer.value!!
        return Repository.instance.simpleSignUp(
            name,
            familyName,
            mobile,
            user.nationalCode!!,
            user.id!!
        ).apply {
            observeForever {
                if(it.isSuccess){
                    // The user captured at call time is updated with the submitted values only
                    // after success, then saved, which also republishes it.
                    with(user){
                        this.name = name
                        this.familyName = familyName
                        this.mobile = mobile
                        saveData(this)
                    }
                }
            }
        }
    }

    fun deleteMedicalDocument():LiveData<ResponseContainer<SinaraiResponse>>{
        return Repository.instance.deleteMedicalDocument()
            .apply {
            observeForever {
                if(it.isSuccess){
                    dataContainer.value?.run user@{
                        this.profile?.run {
                            // Mirrors deleteProfile: the cached user's profile loses its
                            // medicalDocument and is re-saved; with no user or no profile, nothing
                            // changes.
                            medicalDocument = null
                            saveData(this@user)
                        }

                    }
                }
            }
        }
    }

    fun uploadMedicalDocument(file: File):LiveData<ResponseContainer<LoginResponse>>{
        return Repository.instance.uploadMedicalDocument(file)
            .apply {
                observeForever {
                    if(it.isSuccess){
                        it.response?.run {
                            user?.run {
                                saveData(this)
                            }
                        }
                    }
                }
            }
    }

    override fun saveData(item: User) {
        // Objects.user is updated by post even on the main thread, so its observers see the new
        // user after dataContainer, which the base class sets at once there.
        Objects.user.postValue(item)
        Repository.instance.user = item
        super.saveData(item)
    }

    /**
     * True only for a loaded user whose mobile is non-blank and exactly 11 characters long; a
     * 10-character mobile, a null mobile or no user gives false.
     */
    val isProfileValid: Boolean
    get() = dataContainer.value?.run {
        (mobile?.isNotBlank() == true && mobile!!.length == 11)
    }?:false
}
