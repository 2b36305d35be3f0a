/*
 * Fetches the states list and, whenever the repository reports success, stores response.states
 * through saveData. saveData updates dataContainer and persists the list, which is restored into
 * dataContainer when the ViewModel is created.
 */
package org.velnovik.sinarai.common.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData

import kotlin.reflect.KClass

import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.States
import org.velnovik.sinarai.common.service.StatesResponse

import remi.lib.support.adapters.ResponseContainer

class StatesViewModel(application: Application) :
    DataContainerViewModel<States>(application) {
    override val storeKey: String
        get() = "states"

    override val kClass: KClass<*>
        get() = States::class
    fun states(): LiveData<ResponseContainer<StatesResponse>>{
        return Repository.instance.states().apply {
            observeForever {
                if(it.isSuccess){
                    saveData(it.response.states)
                }
            }
        }
    }
}
