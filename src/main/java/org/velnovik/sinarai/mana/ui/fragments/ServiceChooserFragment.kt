/*
 * Shows service demands as a three-column grid that the user drills into level by level. With no
 * parent demand in the arguments, it fetches the demand list through DemandsViewModel and shows
 * the sub-demands of every top-level demand. With a parent demand, it shows that demand's
 * description followed by its sub-demands. Tapping a demand pushes a new instance of this screen
 * when the demand has sub-demands, or PackageChooserFragment when it has none; both go on the back
 * stack.
 */
@file:JvmName("ServiceChooserFragmentKt")

package org.velnovik.sinarai.mana.ui.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.common.service.NeoDemands
import org.velnovik.sinarai.common.ui.fragments.BaseListFragment
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.domain.DemandBoxDescriptionItemManager
import org.velnovik.sinarai.mana.domain.DemandBoxItemManager
import org.velnovik.sinarai.mana.domain.DemandDescription
import org.velnovik.sinarai.mana.domain.DemandHeader
import org.velnovik.sinarai.mana.domain.NeoDemandHeaderItemManager
import org.velnovik.sinarai.mana.domain.TYPE_DEMAND_HEADER
import org.velnovik.sinarai.mana.domain.TitleOnlyViewHolder
import org.velnovik.sinarai.mana.viewmodels.DemandsViewModel

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.mvt.ItemClickListener
import remi.lib.support.ktx.removeFromParent

/**
 * Bundle key for the parent demand, stored as a Serializable when a child instance of this screen
 * is created.
 */
const val KEY_DEMAND = "demand"

class ServiceChooserFragment : BaseListFragment() {

    @Suppress("DEPRECATION")
    internal val superDemand: NeoDemand? by lazy {
        arguments?.getSerializable(KEY_DEMAND) as? NeoDemand
    }

    internal var selectedItem: NeoDemand? = null

    override fun getTitle(): String {
        // In parent mode the subcategory string is formatted with the demand's name, using an
        // empty name when it is null.
        return superDemand?.let { resources.getString(R.string._serviceSubcat, it.name ?: "") }
                ?: resources.getString(R.string.selectServiceCategory)
    }

    /**
     * Lazy, so the adapter outlives view recreation while the fragment waits on the back stack. In
     * parent mode it is filled once, on first access, which is the recyclerView.adapter assignment
     * in onViewCreated.
     */
    private val adapter by lazy {
        ConvenientArrayListAdapter().also { adapter ->
            adapter.attachItemManager(
                DemandHeader::class.java,
                NeoDemandHeaderItemManager(),
                TYPE_DEMAND_HEADER
            )
            adapter.attachItemManager(
                DemandDescription::class.java,
                DemandBoxDescriptionItemManager(),
                13
            )
            adapter.attachItemManager(
                NeoDemand::class.java,
                DemandBoxItemManager().also {
                    it.itemClickListener = ItemClickListener<NeoDemand, TitleOnlyViewHolder> { _, item, _ ->
                        selectedItem = item
                        // Local copy so the nullable property can be smart-cast inside the
                        // branches.
                        val selectedItem = this.selectedItem
                        if (selectedItem != null) {
                            // Leaf demands lead to package selection; demands with children open
                            // another level of this screen.
                            if (selectedItem.subDemands.isNullOrEmpty()) {
                                parentFragmentManager.beginTransaction()
                                    .replace(
                                        R.id.fragmentContainer,
                                        PackageChooserFragment.newInstance(selectedItem)
                                    )
                                    .addToBackStack(null)
                                    .commit()
                            } else {
                                parentFragmentManager.beginTransaction()
                                    .replace(
                                        R.id.fragmentContainer,
                                        ServiceChooserFragment().also {
                                            it.arguments = Bundle().apply {
                                                putSerializable(KEY_DEMAND, selectedItem)
                                            }
                                        }
                                    )
                                    .addToBackStack(null)
                                    .commit()
                            }
                        }
                    }
                },
                12
            )
            
            val superDemand = this.superDemand
            if (superDemand != null) {
                statefulLayout.removeFromParent()
                // The description goes first, so it sits at position 0 and spans the full row.
                adapter.addItem(DemandDescription(superDemand, superDemand.description))
                if (!superDemand.subDemands.isNullOrEmpty()) {
                    adapter.insertItems(superDemand.subDemands)
                }
            }
            
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        resources.getDimensionPixelSize(R.dimen.itemDemandBoxMargin).also {
            recyclerView.setPadding(it, it, it, it)
            recyclerView.clipChildren = false
            recyclerView.clipToPadding = false
        }
        
        // Three columns. For example, a description at position 0 takes a whole row, and demands
        // at positions 1 to 3 then share the next row.
        GridLayoutManager(requireContext(), 3, RecyclerView.VERTICAL, false).also {
            // Demand boxes take one column; every other item spans the whole row
            it.spanSizeLookup = object :
                GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (adapter.getItem(position) is NeoDemand) 1 else 3
            }
            recyclerView.layoutManager = it
        }
        
        recyclerView.adapter = adapter
        
        if (superDemand == null) {
            // A filled adapter means the view was recreated, for example on return from the back
            // stack, so nothing is fetched again.
            if (adapter.itemCount > 0) {
                statefulLayout.removeFromParent()
                return
            }
            
            val viewModel = ViewModelProvider(this)[DemandsViewModel::class.java]
            
            viewModel.dataContainer.observe(viewLifecycleOwner, object : Observer<NeoDemands?> {
                override fun onChanged(value: NeoDemands?) {
                    // Once items exist, later emissions such as a redelivered value on re-observe
                    // are ignored, so the list is not duplicated.
                    if (adapter.itemCount != 0) return
                    // A null or empty result leaves the list empty and statefulLayout attached.
                    if (value?.demands?.isNotEmpty() == true) {
                        statefulLayout.removeFromParent()
                        adapter.clearItems()
                        // Top-level demands themselves are not shown; only their non-empty
                        // sub-demand lists are appended, in order.
                        value.demands.forEach {
                            if (!it.subDemands.isNullOrEmpty())
                                adapter.insertItems(it.subDemands)
                        }
                    }
                }
            })
            
            // Passes the fetch result to statefulLayout, which stays attached until the observer
            // above receives demands.
            statefulLayout.observeOnResponseContainer(this, viewModel.getDemands())
        } else {
            // In parent mode the list was already built when the adapter was created, so no fetch
            // is made.
            statefulLayout.removeFromParent()
        }
    }
    
}
