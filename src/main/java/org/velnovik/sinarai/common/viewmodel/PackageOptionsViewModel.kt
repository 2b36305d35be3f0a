/*
 * Fetches package options and, on every successful result, persists response.options through
 * saveData, so the last options are restored into dataContainer when the ViewModel is next
 * created.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData

import kotlin.reflect.KClass

import org.velnovik.sinarai.common.service.PackageOptions
import org.velnovik.sinarai.common.service.PackageOptionsResponse
import org.velnovik.sinarai.common.service.Repository

import remi.lib.support.adapters.ResponseContainer

class PackageOptionsViewModel(application: Application) :
    DataContainerViewModel<PackageOptions>(application) {
    override val storeKey: String
        get() = "package-options"

    override val kClass: KClass<*>
        get() = PackageOptions::class

    fun getPackageOptions(): LiveData<ResponseContainer<PackageOptionsResponse>> {
        return Repository.instance.getPackageOptions()
            .apply {
                // The observer is attached to the same LiveData that is returned, so saving
                // happens whether or not the caller observes it.
                observeForever {
                    if(it.isSuccess){
                        saveData(it.response.options)
                    }
                }
            }
    }
}
