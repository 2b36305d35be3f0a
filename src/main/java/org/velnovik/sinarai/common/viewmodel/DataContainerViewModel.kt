/*
 * Keeps one value of type T in dataContainer and mirrors it into the preferences under the
 * subclass's storeKey. On construction, the stored object is read back as kClass and passed to
 * onInitialFetch. saveData and deleteData change the LiveData, directly on the main thread and by
 * post on other threads, and then write or remove the stored copy.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application
import android.os.Looper

import androidx.annotation.CallSuper
import androidx.lifecycle.MutableLiveData

import kotlin.reflect.KClass

import remi.lib.support.common.Status
import remi.lib.support.utils.AndyUtils

abstract class DataContainerViewModel<T>(application: Application):BaseViewModel(application){

    val dataContainer :MutableLiveData<T> = MutableLiveData()

    val statusContainer = MutableLiveData<Status>()

    // Restore the last persisted value, if any
    init {
        // Runs inside the base constructor, before subclass fields are initialised, so storeKey
        // and kClass overrides must not depend on subclass state; the subclasses return constants
        // from getters.
        AndyUtils.retrieveObject(prefs, storeKey, kClass.java)
            .let {
                @Suppress("UNCHECKED_CAST")
                val obj = it as T?
                dataContainer.value = obj
                onInitialFetch(obj)
            }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    protected abstract  val storeKey:String
    protected abstract val kClass:KClass<*>
    @CallSuper
    open fun saveData(item:T){
        if(Looper.getMainLooper().thread === Thread.currentThread()){
            dataContainer.value = item
        }else{
            dataContainer.postValue(item)
        }
        // Stored in call order; apply() writes the file off the calling thread.
        AndyUtils.saveObject(prefs, storeKey, item)
    }

    /**
     * Called once from init with the restored value, or null if nothing was stored.
     */
    open fun onInitialFetch(item:T?){}

    @Suppress("unused")
    @CallSuper
    open fun deleteData(){
        if(Looper.getMainLooper().thread === Thread.currentThread())
            dataContainer.value = null
        else{
            dataContainer.postValue(null)
        }
        prefs.edit()
            .remove(storeKey)
            .apply()
    }
}
