/*
 * Forwards the optional demand and the package to the shared Repository instance and returns its
 * LiveData of the wrapped PurchaseResponse unchanged; the model keeps no state of its own.
 */
package org.velnovik.sinarai.mana.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.service.PurchaseResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.viewmodel.BaseViewModel
import remi.lib.support.adapters.ResponseContainer

class PurchaseViewModel(application: Application) : BaseViewModel(application) {
    fun purchase(demand: NeoDemand?, pack: NeoPackage): LiveData<ResponseContainer<PurchaseResponse>> {
        return Repository.instance.purchase(demand, pack)
    }
}
