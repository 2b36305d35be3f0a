/*
 * Lets the user add a daily program for the mana whose id was stored in the arguments. It loads
 * that mana's dashboard, fills a spinner with the names of the active package's simple package
 * items, and sends the typed description together with the chosen item through
 * Repository.addProgram. The form stays disabled until the dashboard loads successfully, and the
 * toolbar check button stays hidden while there are no items. onViewCreated fills items and wires
 * the spinner, whose selection sets selectedItem; createMenu's click handler reads selectedItem
 * and the description, then pops this screen off the back stack once the request succeeds.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputLayout

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.PackageOptionSubItem
import org.velnovik.sinarai.common.service.DashboardResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.SinaraiResponse
import org.velnovik.sinarai.common.utils.toast

import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.StringUtils
import remi.lib.support.widget.RemiToolbar
import remi.lib.support.widget.StatefulLayout

class AddDailyPlanFragment : BaseFragmentImpl() {

    /**
     * Read lazily from the arguments written by instance(). The !! makes the first access throw if
     * the fragment was created without that argument.
     */
    val manaId: String by lazy {
        requireArguments().getString(KEY_PARAM_MANAGING_MANA)!!
    }

    /**
     * Holds the items shown in the spinner, in the same order, so a spinner position indexes
     * straight into this list. It is null while no non-empty item list has arrived.
     */
    private var items: List<PackageOptionSubItem>? = null

    /**
     * Every assignment invalidates the options menu and shows or hides the check button. That
     * visibility depends on whether items is non-empty, not on the value being assigned.
     */
    internal var selectedItem: PackageOptionSubItem? = null
        set(value) {
            field = value
            requireActivity().invalidateOptionsMenu()
            menuView?.visibility =
                if (items.isNullOrEmpty()) View.GONE
                else View.VISIBLE
        }

    /**
     * The check button added in createMenu. It is null until then, which is why both visibility
     * updates use safe calls.
     */
    private var menuView: View? = null
    override fun getTitleResId(): Int = R.string.addDailyProgram

    override fun createMenu(toolbar: RemiToolbar) {
        menuView = toolbar.addMenu(0, null,
            R.drawable.ic_check_black_24dp,
            RemiToolbar.END,
            object : RemiToolbar.OnMenuClickListener {
                override fun onMenuClick(view: View, menuId: Int) {
                    val description = StringUtils.getNonNullStringText(
                        requireView().findViewById<TextInputLayout>(R.id.descLayout)
                    )
                    // Nothing is sent while the description is empty or no item is selected; the
                    // click simply returns.
                    if (description.isNullOrEmpty()) return
                    val selectedItem = this@AddDailyPlanFragment.selectedItem ?: return

                    val dialog = WaitingDialog(requireContext())
                    // The non-cancelable dialog blocks further taps while the request runs. It is
                    // dismissed when the first response arrives.
                    dialog.setCancelable(false)
                    dialog.show()

                    Repository.instance.addProgram(
                        manaId,
                        description,
                        selectedItem.id
                    ).observe(this@AddDailyPlanFragment,
                        object : Observer<ResponseContainer<SinaraiResponse>> {
                            // The observer is tied to the fragment's own lifecycle rather than the
                            // view's.
                            override fun onChanged(container: ResponseContainer<SinaraiResponse>) {
                                dialog.dismiss()

                                // Any message in the response is toasted, on success and on
                                // failure alike. The let skips the toast when the fragment no
                                // longer has a context.
                                val message = container.getMessage(null)
                                if (message != null) {
                                    context?.let {
                                        it.toast(message)
                                    }
                                }
                                // Only success closes the screen; after a failure the form stays
                                // filled in so the user can retry.
                                if (container.isSuccess)
                                    requireFragmentManager().popBackStack()
                            }
                        })


                }
            })
        // Applies the same visibility rule as the selectedItem setter. This covers the case where
        // items were already loaded before the menu was created.
        menuView?.visibility =
            if (items.isNullOrEmpty()) View.GONE
            else View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_daily_plan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the whole form disabled until a successful dashboard response re-enables it in the
        // observer below.
        AndyUtils.setEnabledRecursive(requireView().findViewById<ScrollView>(R.id.scrollView), false)

        setHasOptionsMenu(true)

        val dashboard = Repository.instance.getDashboard(manaId)
        // The stateful layout is handed the same dashboard LiveData, scoped to the view lifecycle.
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)
            .also { it.observeOnResponseContainer(viewLifecycleOwner, dashboard) }

        dashboard.observe(viewLifecycleOwner, object : Observer<ResponseContainer<DashboardResponse>> {
            override fun onChanged(container: ResponseContainer<DashboardResponse>) {
                if (container.isSuccess) {
                    requireView().findViewById<ScrollView>(R.id.scrollView)
                        .visibility = View.VISIBLE
                    AndyUtils.setEnabledRecursive(
                        requireView().findViewById<ScrollView>(R.id.scrollView), true
                    )
                    val yearPackage = container.response
                        ?.activePackage
                        ?.simplePackage
                    val items = yearPackage?.items
                    // Cleared first so that a response without items leaves the field null.
                    this@AddDailyPlanFragment.items = null
                    if (!items.isNullOrEmpty()) {
                        this@AddDailyPlanFragment.items = items
                        requireView().findViewById<AppCompatSpinner>(R.id.itemsSpinner)
                            .adapter = ArrayAdapter<String>(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            Array<String>(items.size) { items[it].name }
                        )
                        // Refreshes the menu. The check button's visibility itself changes on the
                        // next assignment to selectedItem.
                        this@AddDailyPlanFragment.activity?.invalidateOptionsMenu()

                    }
                }
            }
        })
        requireView().findViewById<AppCompatSpinner>(R.id.itemsSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedItem = null
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position is an index into items, the list the adapter was built from.
                    selectedItem = items!![position]
                }
            }
    }

    companion object {

        /**
         * Stores manaId under KEY_PARAM_MANAGING_MANA, where the lazy manaId property reads it
         * back.
         */
        fun instance(manaId: String): AddDailyPlanFragment {
            val fragment = AddDailyPlanFragment()
            fragment.getOrCreateArguments().putString(KEY_PARAM_MANAGING_MANA, manaId)
            return fragment
        }
    }

}
