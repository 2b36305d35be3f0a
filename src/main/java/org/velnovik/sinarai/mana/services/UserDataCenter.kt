/*
 * Holds gadget data, device data and gadget sync status as LiveData that lifecycle owners observe
 * and any thread can write. The getters never return null: when no value is held, they return a
 * fresh default object that is not stored.
 */
package org.velnovik.sinarai.mana.services

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import org.velnovik.sinarai.common.utils.Objects
import org.velnovik.sinarai.mana.gadget.DeviceData
import org.velnovik.sinarai.mana.gadget.GadgetData
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus

object UserDataCenter {
    // The same holder the app writes the signed-in user to
    val user = Objects.user

    /**
     * Setting null here means the LiveData already holds a value, so an observer added later
     * receives that null once when it becomes active.
     */
    private val gadgetDataLiveData = MutableLiveData<GadgetData>().apply {
        value = null
    }
    private val deviceDataLiveData = MutableLiveData<DeviceData>().apply {
        value = null
    }
    /**
     * Has no initial value, so observers get nothing until the first setGadgetStatus.
     */
    private val syncStatusLiveData = MutableLiveData<GadgetSyncStatus>()

    fun observeSyncStatus(lifecycleOwner: LifecycleOwner, observer: Observer<GadgetSyncStatus>) {
        syncStatusLiveData.observe(lifecycleOwner, observer)
    }

    fun getGadgetSyncStatus(): GadgetSyncStatus = syncStatusLiveData.value ?: GadgetSyncStatus()

    fun setGadgetStatus(data: GadgetSyncStatus) {
        // On the main thread the value is set and dispatched at once. From other threads it is
        // posted, so a getter called right after may still return the old value, and several quick
        // posts deliver only the last.
        if (ArchTaskExecutor.getInstance().isMainThread)
            syncStatusLiveData.value = data
        else
            syncStatusLiveData.postValue(data)
    }

    fun observeGadgetDataUpdates(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<GadgetData?>
    ) {
        gadgetDataLiveData.observe(lifecycleOwner, observer)
    }

    fun getGadgetData(): GadgetData {
        return gadgetDataLiveData.value ?: GadgetData()
    }

    fun setGadgetData(data: GadgetData?) {
        if (ArchTaskExecutor.getInstance().isMainThread)
            gadgetDataLiveData.value = data
        else
            gadgetDataLiveData.postValue(data)
    }


    fun observeDeviceDataUpdates(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<DeviceData?>
    ) {
        deviceDataLiveData.observe(lifecycleOwner, observer)
    }

    fun getDeviceData(): DeviceData {
        return deviceDataLiveData.value ?: DeviceData()
    }

    fun setDeviceData(data: DeviceData?) {
        if (ArchTaskExecutor.getInstance().isMainThread)
            deviceDataLiveData.value = data
        else
            deviceDataLiveData.postValue(data)
    }
}
