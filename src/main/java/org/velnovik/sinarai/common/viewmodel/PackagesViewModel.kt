/*
 * Forwards package listing and deletion straight to the repository; unlike the
 * DataContainerViewModel subclasses, nothing is cached or persisted here.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData

import org.velnovik.sinarai.common.service.PackagesResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SinaraiResponse
import org.velnovik.sinarai.common.utils.PackageKind

import remi.lib.support.adapters.ResponseContainer

class PackagesViewModel(application: Application): BaseViewModel(application) {
    /**
     * packageKind and managingManaId are forwarded unchanged; managingManaId defaults to null.
     */
    fun getPackages(@PackageKind packageKind:Int, managingManaId:String? = null):LiveData<ResponseContainer<PackagesResponse>>{
        return Repository.instance.getPackages(packageKind, managingManaId)
    }

    fun onLogout(){
    }

    fun deletePackage(
        @PackageKind packageKind: Int,
        id:String
    ):LiveData<ResponseContainer<SinaraiResponse>>{
        return Repository.instance.deletePackage(packageKind, id).apply {
            observeForever {
                if(it.isSuccess){
                    // A successful delete issues a new packages request for the same kind, using
                    // the default null managingManaId.
                    getPackages(packageKind)

                }
            }
        }
    }
}
