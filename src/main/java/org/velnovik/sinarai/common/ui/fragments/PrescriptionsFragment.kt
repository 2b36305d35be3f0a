/*
 * Shows the prescriptions that Repository returns for an optional Person in a list, and lets the
 * user read one or answer it. The refresher Runnable rebuilds the adapter and its
 * PrescriptionItemManager, sets the loading status and observes the returned data. It runs when
 * the view is created and again when the answer screen returns RESULT_OK. Item clicks branch on
 * the app type: APP_MANA gets only the description, and other apps get a list of options. Outside
 * the mana app, the toolbar add button opens FilTextCreatorFragment for a prescription with the
 * same person.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.managers.PrescriptionItemManager
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.service.Prescription
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.AddCommentActivity
import org.velnovik.sinarai.common.ui.activities.AddCommentProps
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.utils.APP_MANA
import org.velnovik.sinarai.common.utils.TYPE_PRESCRIPTION
import org.velnovik.sinarai.common.utils.isDoctorApp
import org.velnovik.sinarai.common.utils.isManaApp
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.common.Status
import remi.lib.support.ktx.stripHtml
import remi.lib.support.widget.RemiToolbar

class PrescriptionsFragment : BaseListFragment() {
    companion object {
        /**
         * The person may be null, and it is stored under KEY_PARAM_MANAGING_MANA even then, so the
         * fragment shows the prescriptions for a null id.
         */
        fun instance(person: Person? = null): PrescriptionsFragment {
            return PrescriptionsFragment().apply {
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, person)
            }
        }
    }

    /**
     * Lazy, so the arguments are read on first use after creation rather than at construction,
     * when they are not yet set.
     */
    private val managingMana by lazy {
        arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as Person?
    }

    /**
     * Wrapped in a Runnable so that onViewCreated and onActivityResult run the same full reload.
     * The old adapter is cleared first so a stale list is not shown while loading.
     */
    private val refresher = object : Runnable {
        override fun run() {
            recyclerView.adapter = null
            statefulLayout.setStatus(Status.LOADING)

            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            val adapter = ConvenientArrayListAdapter()
            val itemManager = PrescriptionItemManager()
            itemManager.setItemClickListener { viewHolder, item, position ->
                if (getSinaraiApplication().appType == APP_MANA) {
                    AlertDialog.Builder(requireContext()).setMessage(item.description.stripHtml())
                        .setPositiveButton(R.string.OK, null).show().apply {
                            window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_RTL
                        }
                    return@setItemClickListener
                }
                // For example, in the doctor app with a blank description there are two options,
                // and index 1 opens the answer screen. In every other case there is only one
                // option, so which is always 0.
                val options = if (item.description.isNullOrBlank() && isDoctorApp) {
                    arrayOf(
                        getString(R.string.observePrescription),
                        getString(R.string.answerPrescription)
                    )
                } else arrayOf(getString(R.string.observePrescription))
                AlertDialog.Builder(requireContext())
                    .setItems(options) { dialog, which ->
                        when (which) {
                            0 -> {
                                AlertDialog.Builder(requireContext())
                                    .setMessage(
                                        requireContext().getString(
                                            R.string._observePrescription,
                                            item.summary.stripHtml(),
                                            item.description.stripHtml()
                                        )
                                    ).setPositiveButton(R.string.OK, null).show()
                                    .apply {
                                        window?.decorView?.layoutDirection =
                                            View.LAYOUT_DIRECTION_RTL
                                    }
                            }
                            1 -> {
                                // Request code 456 must match the check in onActivityResult, or
                                // the list will not reload after an answer is saved.
                                AddCommentActivity.start(
                                    this@PrescriptionsFragment,
                                    AddCommentProps(
                                        AddCommentActivity.ANSWER_PRESCRIPTION,
                                        managingMana?.id,
                                        item.ID,
                                        headText = item.summary?.stripHtml()
                                    ),
                                    456
                                )
                            }
                        }
                    }.show()
            }
            adapter.attachItemManager(Prescription::class.java, itemManager, TYPE_PRESCRIPTION)
            recyclerView.adapter = adapter
            // Each run asks for new data and adds new observers tied to viewLifecycleOwner, so
            // they are dropped when the view is destroyed.
            val data = Repository.instance.getPrescriptions(managingMana?.id)
            statefulLayout.observeOnResponseContainer(viewLifecycleOwner, data)
            data.observe(viewLifecycleOwner, {
                // Responses that are not successful are not handled in this observer.
                if (it.isSuccess()) {
                    // Items are inserted only when cleanResponse() is true. Otherwise the layout
                    // is switched to EMPTY.
                    if (it.response.cleanResponse()) {
                        adapter.insertItems(it.response.items)
                    } else statefulLayout.setStatus(Status.EMPTY)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each time the view is created, including a return from the back stack, the list is
        // fetched again from the start.
        refresher.run()
    }

    override fun getBoundNavMenuId(): Int = R.id.prescriptions

    override fun createMenu(toolbar: RemiToolbar) {
        super.createMenu(toolbar)
        // The add button is not shown in the mana app.
        if(!isManaApp)
            toolbar.addMenu(
                0,
                null,
                R.drawable.ic_menu_add,
                RemiToolbar.END,
                RemiToolbar.OnMenuClickListener { _, _ ->
                    (requireActivity() as ContentManager).showContent(FilTextCreatorFragment.instance(FileAndTextFragment.KIND_PRESCRIPTION, managingMana))
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled answer, or a result for any other request code, leaves the current list as
        // it is.
        if (requestCode == 456 && resultCode == Activity.RESULT_OK) {
            refresher.run()
        }
    }

    override fun getTitle(): String {
            // When a person was given, the title names them. Otherwise it falls back to the base
            // title.
            return if (managingMana != null) {
                getSinaraiApplication().getString(
                    R.string._prescriptionsOf,
                    managingMana!!.getFullname()
                )
            } else super.getTitle()
    }

    override fun getTitleResId(): Int = R.string.prescriptions
}
