/*
 * Lists the packages of one NeoDemand and opens a detail screen for the tapped package.
 * newInstance stores the demand in the arguments under "demand". The lazy demand reads it back,
 * and the lazy adapter fills its rows from it. Neither is built until the title is asked for or
 * the view is created. Tapping a row swaps in PackageInfoFragment for that demand and package.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.ui.fragments.BaseListFragment
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.ItemDbNeoPackBinding
import org.velnovik.sinarai.mana.domain.NeoPackageItemManager

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.mvt.DataBindingItemManager
import remi.lib.support.adapters.mvt.ItemClickListener
import remi.lib.support.ktx.removeFromParent
import remi.lib.support.utils.Logger

class PackageChooserFragment : BaseListFragment(), Logger {
    companion object {
        /**
         * The demand must be supplied through this factory, because the lazy demand property reads
         * it only from the arguments under this key.
         */
        @JvmStatic
        fun newInstance(demand: NeoDemand): PackageChooserFragment =
            PackageChooserFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("demand", demand)
                }
            }
    }

    override fun getTitle(): String =
        resources.getString(R.string._packagesOf, demand.name)

    /**
     * The rows are inserted once, when the adapter is first built. Later changes to
     * demand.packages are not shown, and a null or empty list gives an empty list.
     */
    private val adapter: ConvenientArrayListAdapter by lazy {
        ConvenientArrayListAdapter().apply {
            val itemManager = NeoPackageItemManager().apply {
                setItemClickListener(object :
                    ItemClickListener<NeoPackage, DataBindingItemManager.DBViewHolder<ItemDbNeoPackBinding>> {
                    override fun onItemClick(
                        holder: DataBindingItemManager.DBViewHolder<ItemDbNeoPackBinding>,
                        item: NeoPackage,
                        position: Int,
                    ) {
                        // Adding the transaction to the back stack means Back brings this list
                        // back after the detail screen has replaced it in fragmentContainer.
                        parentFragmentManager.beginTransaction()
                            .replace(
                                R.id.fragmentContainer,
                                PackageInfoFragment.newInstance(demand, item)
                            )
                            .addToBackStack(null)
                            .commit()
                    }

                })
            }
            attachItemManager(NeoPackage::class.java, itemManager, 1)
            if (demand.packages?.isNotEmpty() == true)
                insertItems(demand.packages)
        }
    }

    /**
     * The cast assumes the arguments hold a NeoDemand under "demand", as newInstance puts it.
     */
    private val demand: NeoDemand by lazy {
        arguments?.getSerializable("demand") as NeoDemand
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Setting the item animator to null turns off the list's item animations.
        recyclerView.itemAnimator = null
        // This takes statefulLayout out of the view hierarchy, so only the list remains on screen.
        statefulLayout.removeFromParent()
    }


}
