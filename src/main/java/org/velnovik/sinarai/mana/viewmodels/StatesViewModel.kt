/*
 * Supplies DataContainerViewModel with the "states" store key and the State class through its
 * overridden members. Separately, states() forwards to the shared Repository and returns its
 * LiveData of the wrapped StatesResponse unchanged.
 */
package org.velnovik.sinarai.mana.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import kotlin.reflect.KClass
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.State
import org.velnovik.sinarai.common.service.States
import org.velnovik.sinarai.common.service.StatesResponse
import org.velnovik.sinarai.common.viewmodel.DataContainerViewModel
import remi.lib.support.adapters.ResponseContainer

class StatesViewModel(application: Application) : DataContainerViewModel<States>(application) {
    override val storeKey: String
        get() = "states"
    override val kClass: KClass<*>
        get() = State::class

    fun states(): LiveData<ResponseContainer<StatesResponse>> {
        return Repository.instance.states()
    }

}
