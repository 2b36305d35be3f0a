/*
 * Shows the medical documents of one person, or of no specific person when none is given, as a
 * list inside a stateful layout. The person comes from the fragment arguments set by instance, and
 * its id (or null) is passed both to the repository query and to the item manager that draws each
 * MedicInfo row. refreshAdapter shows a loading state and observes the repository LiveData, adding
 * items on a clean success or showing the empty state otherwise. In the mana app the toolbar gets
 * an add button that opens the document creator, and an OK result for request code 456 clears and
 * reloads the list.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.managers.MedicInfoItemManager
import org.velnovik.sinarai.common.service.MedicInfo
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.components.SinaraiRecyclerView
import org.velnovik.sinarai.common.utils.TYPE_MEDIC_INFO
import org.velnovik.sinarai.common.utils.isManaApp
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.common.Status
import remi.lib.support.widget.RemiToolbar
import remi.lib.support.widget.StatefulLayout

class ManaMedicInfoFragment : BaseFragmentImpl() {

    private val adapter = ConvenientArrayListAdapter()
    /**
     * Read lazily from the arguments, so it needs the arguments written by instance before first
     * use; a null value sends a null id to the repository and the item manager.
     */
    private val managingMana: Person? by lazy { arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as Person? }

    override fun getBoundNavMenuId(): Int = R.id.medicDocuments

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_mana_medic_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SinaraiRecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<SinaraiRecyclerView>(R.id.recycler_view).adapter = adapter

        // The MedicInfo item manager must be attached before refreshAdapter inserts any MedicInfo
        // items.
        adapter.attachItemManager(
            MedicInfo::class.java,
            MedicInfoItemManager(managingMana?.id),
            TYPE_MEDIC_INFO
        )
        // The adapter is a fragment field and outlives the view, so clearing here keeps a
        // recreated view from showing appended items twice.
        adapter.clearItems()

        refreshAdapter()
    }

    private fun refreshAdapter() {
        // LOADING is set before the request; the same layout then follows the LiveData through
        // observeOnResponseContainer.
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout).setStatus(Status.LOADING)
        val medicInformations = Repository.instance.getMedicInformations(managingMana?.id)
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)
            .observeOnResponseContainer(viewLifecycleOwner, medicInformations)
        // Only successful results are handled here, and items are appended, so callers clear the
        // adapter before calling refreshAdapter again.
        medicInformations.observe(viewLifecycleOwner) {
            if (it.isSuccess()) {
                if (it.response.cleanResponse()) {
                    adapter.insertItems(it.response.items)
                } else {
                    requireView().findViewById<StatefulLayout>(R.id.stateful_layout).setStatus(
                        Status.EMPTY)
                }
            }
        }
    }

    override fun createMenu(toolbar: RemiToolbar) {
        // Only the mana app can add medical documents
        if (!isManaApp) return

        toolbar.addMenu(
            0,
            null,
            R.drawable.ic_menu_add,
            RemiToolbar.END,
            object : RemiToolbar.OnMenuClickListener {
                // The host activity must implement ContentManager, or this cast throws.
                override fun onMenuClick(v: View?, menuId: Int) {
                    (requireActivity() as ContentManager).showContent(
                        FilTextCreatorFragment.instance(
                            FileAndTextFragment.KIND_MEDICAL_DOCUMENT,
                            managingMana
                        )
                    )
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Clearing before the reload matters because refreshAdapter only appends items.
        if (resultCode == Activity.RESULT_OK && requestCode == 456) {
            adapter.clearItems()
            refreshAdapter()
        }
    }

    /**
     * With a managing person the title includes their full name; without one the base title is
     * used.
     */
    override fun getTitle(): String = if (managingMana != null) {
            getSinaraiApplication().getString(R.string._medicalDocumentOf, managingMana!!.getFullname())
        } else {
            super.getTitle()
        }

    override fun getTitleResId(): Int = R.string.medicDocuments

    companion object {
        /**
         * The person, possibly null, is stored under KEY_PARAM_MANAGING_MANA before the fragment
         * is attached, which is where managingMana later reads it.
         */
        fun instance(person: Person? = null): ManaMedicInfoFragment {
            return ManaMedicInfoFragment().apply {
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, person)
            }
        }
    }
}
