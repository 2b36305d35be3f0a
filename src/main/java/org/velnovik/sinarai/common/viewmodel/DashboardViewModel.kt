/*
 * Loads the dashboard through the repository and, on success, attaches the response's activity to
 * it. It then publishes the active package separately and persists the dashboard through the
 * inherited saveData. status is set to LOADING before the request and to IDLE on every result
 * delivered.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlin.reflect.KClass

import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.Dashboard
import org.velnovik.sinarai.common.service.DashboardResponse
import org.velnovik.sinarai.common.service.Repository

import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.common.Status
import remi.lib.support.utils.Logger

class DashboardViewModel(application: Application) :
    DataContainerViewModel<Dashboard>(application), Logger {
    override val storeKey: String
        get() = "dashboard-info"

    override val kClass: KClass<*>
        get() = Dashboard::class

    private val repository = Repository.instance
    fun getDashboard(managingManaId: String? = null): LiveData<ResponseContainer<DashboardResponse>> {
        status.postValue(Status.LOADING)
        val data = repository.getDashboard(managingManaId)
        data.observeForever {
            status.postValue(Status.IDLE)
            if (it.isSuccess) {
                // Activity comes at the response's top level rather than inside dashboard, so it
                // is copied onto the dashboard before saving, which persists them together.
                it.response.dashboard?.activity = it.response.activity

                (activePackage as MutableLiveData<ActivePackage?>).postValue(it.response.activePackage)
                saveData(it.response.dashboard!!)
            }
        }
        return data
    }

    fun onLogout() {
        deleteData()
    }

    /**
     * Read-only to callers; only getDashboard writes it, by casting back to MutableLiveData and
     * posting.
     */
    val activePackage: LiveData<ActivePackage?> = MutableLiveData()
    val status = MutableLiveData<Status>()
}
