/*
 * Lists manas with their packages, fetched through Repository.instance.getManas(). The view starts
 * in LOADING status. One LiveData drives both the stateful layout and an observer that appends the
 * manas when cleanResponse() is true and otherwise shows EMPTY.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.managers.ManaPackageItemManager
import org.velnovik.sinarai.common.service.ManaWithPackage
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SubManasResponse
import org.velnovik.sinarai.common.utils.TYPE_MANA_WITH_PACKAGE
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.common.Status

class ManaListFragment : BaseListFragment() {

    override fun getBoundNavMenuId(): Int {
        return R.id.myManas
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statefulLayout.setStatus(Status.LOADING)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // A new adapter and a new getManas() call are made on every view creation, so no rows
        // carry over from an earlier view.
        recyclerView.adapter = ConvenientArrayListAdapter().apply {
            this.attachItemManager(ManaWithPackage::class.java, ManaPackageItemManager(), TYPE_MANA_WITH_PACKAGE)
            val observeResult = Repository.instance.getManas()
            statefulLayout.observeOnResponseContainer(viewLifecycleOwner, observeResult)
            observeResult.observe(viewLifecycleOwner, object: Observer<ResponseContainer<SubManasResponse>> {
                override fun onChanged(response: ResponseContainer<SubManasResponse>) {
                    if (response.isSuccess) {
                        // A false result from cleanResponse() is shown as EMPTY, not as an error.
                        if (response.response.cleanResponse()) {
                            // this@apply names the adapter, because a plain this inside the object
                            // expression would be the Observer.
                            this@apply.insertItems(response.response.manas)
                        } else {
                            statefulLayout.setStatus(Status.EMPTY)
                        }
                    }
                }
            })
        }
    }

    override fun getTitleResId(): Int {
        return R.string.myManas
    }
}
