/*
 * Returns the repository's demands request as LiveData and saves each successful response through
 * the base class's saveData, under the store key neo-demands with NeoDemands as the class.
 */
package org.velnovik.sinarai.mana.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.velnovik.sinarai.common.service.DemandsResponse
import org.velnovik.sinarai.common.service.NeoDemands
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.viewmodel.DataContainerViewModel
import remi.lib.support.adapters.ResponseContainer
import kotlin.reflect.KClass

class DemandsViewModel(application: Application) : DataContainerViewModel<NeoDemands>(application){

    override val storeKey: String
        get() = "neo-demands"

    override val kClass: KClass<*>
        get() = NeoDemands::class

    fun getDemands() : LiveData<ResponseContainer<DemandsResponse>> {

        val demands = Repository.instance.getDemands()

        // observeForever needs no lifecycle owner, so saving happens even if the caller never
        // observes the returned LiveData.
        demands.observeForever(object : Observer<ResponseContainer<DemandsResponse>>{
            override fun onChanged(result: ResponseContainer<DemandsResponse>) {
                // Failed responses are not saved.
                if(result.isSuccess){
                    saveData(result.response.data)
                }
            }

        })

        return demands
    }
}
