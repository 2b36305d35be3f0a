/*
 * Shows a person's care packages in two tabs: tab 0 holds the active package and tab 1 holds the
 * full list, either for the signed-in user or for a managed person passed as an argument. The
 * arguments bundle carries the package kind, the managed person and the last selected tab.
 * onViewCreated builds the tabs, gives each list page its own adapter and defines reload. Reload
 * observes PackagesViewModel, feeds the answer to packagesObserver and then calls
 * refreshPagesVisibility. That method shows at most one page, and only while mainStatefulLayout is
 * gone. A result of 456 with RESULT_OK from a started activity runs reload again.
 */
@file:JvmName("PackagesFragmentKt")

package org.velnovik.sinarai.common.ui.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.fragment_mana_packages.*

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.managers.PackageItemManager
import org.velnovik.sinarai.common.service.PackageDescription
import org.velnovik.sinarai.common.service.Packages
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HEALTHCARE
import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HOMECARE
import org.velnovik.sinarai.common.utils.PackageKind
import org.velnovik.sinarai.common.utils.TYPE_PACKAGE
import org.velnovik.sinarai.common.viewmodel.PackagesViewModel

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.common.Status
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.utils.Logger
import remi.lib.support.utils.StringUtils
import remi.lib.support.utils.TypeFaceSpan

/**
 * Argument key read by packageKind; instance(kind) writes the kind under it.
 */
const val KEY_KIND = "package.kind"

open class PackagesFragment : BaseFragmentImpl(), Logger {

    /**
     * Loaded lazily from assets because the context exists only once the fragment is attached; it
     * styles both tab labels.
     */
    private val typeface: Typeface by lazy { Typeface.createFromAsset(requireContext().assets, "fonts/iranian_sans.ttf") }

    /**
     * With a managed person, the view model is keyed by that person's id, so each person gets a
     * separate instance in this fragment's store; otherwise the default key is used.
     */
    private val viewModel: PackagesViewModel by lazy {
        if (managingMana != null) ViewModelProvider(this).get(managingMana!!.id, PackagesViewModel::class.java)
        else ViewModelProvider(this).get(PackagesViewModel::class.java)
    }

    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when there are no
     * arguments; callers' "?: PACKAGE_KIND_HEALTHCARE" fallback applies just in that case.
     */
    protected val packageKind: Int? by lazy { arguments?.getInt(KEY_KIND) }
    /**
     * Null when there are no arguments or no person was stored; a non-null person changes the
     * title, the second tab label, the view model key and the id sent to getPackages.
     */
    private val managingMana: Person? by lazy { arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as Person? }

    /**
     * Any kind other than PACKAGE_KIND_HOMECARE, including 0 or null, is bound to the health-care
     * menu entry.
     */
    override fun getBoundNavMenuId(): Int =
        if (packageKind != PACKAGE_KIND_HOMECARE) R.id.healthCarePackages else R.id.homeCarePackages


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_mana_packages, container, false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // reload is an empty lambda until onViewCreated assigns it, so a result that arrives
        // before then does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == 456) {
            reload()
        }
    }

    companion object {
        /**
         * Passing null still stores the key, and managingMana then reads back as null, which gives
         * the user's own packages.
         */
        fun instance(person: Person? = null): PackagesFragment {
            return PackagesFragment().apply {
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, person)
            }
        }

        /**
         * Stores no person, so the title and second tab fall back to the kind-based texts.
         */
        fun instance(@PackageKind kind: Int): PackagesFragment {
            return PackagesFragment().apply {
                getOrCreateArguments().putSerializable(KEY_KIND, kind)
            }
        }
    }

    /**
     * A managed person takes priority over the kind; for example, a home-care fragment opened for
     * a person still gets R.string.manaPackages.
     */
    override fun getTitleResId(): Int {
            val titleRes = if (packageKind != PACKAGE_KIND_HOMECARE) R.string.myHealthCarePackages else R.string.myHomeCarePackages
            return if (managingMana != null) R.string.manaPackages else titleRes
    }

    override fun getTitle(): String {
        // Formats the person's full name into the title; without a person the base class supplies
        // it.
        return if (managingMana != null) getSinaraiApplication().getString(R.string._packagesOf, managingMana!!.getFullname()) else super.getTitle()
    }

    override fun getShowToolbarShadow(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.spanString(getString(R.string.activePackages), null, TypeFaceSpan(typeface))))
        tabLayout.addTab(tabLayout.newTab().setText(StringUtils.spanString(getString(if (managingMana == null) R.string.yourPackages else R.string.manaPackages), null, TypeFaceSpan(typeface))))

        // The Boolean is ignored, so both pages get the same setup, but each gets its own adapter
        // and item manager. A click casts the host activity to ContentManager, which throws if the
        // host is anything else.
        val setupList: (SinaraiListPage, Boolean) -> Unit = { page, _ ->
            page.recyclerView.layoutManager = LinearLayoutManager(requireContext())
            val listAdapter = ConvenientArrayListAdapter()
            val itemManager = PackageItemManager({}).apply {
                setItemClickListener { viewHolder, item, pos ->
                    val manager = requireActivity() as ContentManager
                    manager.showContent(PackageReviewFragment.newInstance(item))
                }
            }
            listAdapter.attachItemManager(PackageDescription::class.java, itemManager, TYPE_PACKAGE)
            page.recyclerView.adapter = listAdapter
        }
        setupList(allPackagesPage, false)
        setupList(activePackagesPage, true)

        // Both pages stay hidden until refreshPagesVisibility decides which one to show.
        allPackagesPage.visibility = View.GONE
        activePackagesPage.visibility = View.GONE
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // do nothing
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The position is saved in the arguments so the same tab is selected again when
                // the view is recreated.
                arguments?.putInt("selected_tab", tab.position)
                refreshPagesVisibility()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // do nothing
            }
        })
        // The first addTab already selected tab 0, so restoring 0 only fires onTabReselected; the
        // pages then stay hidden until data arrives. With no arguments, or no saved tab, position
        // 0 is used.
        tabLayout.getTabAt(arguments?.getInt("selected_tab") ?: 0)!!.select()


        // A null Packages marks both pages EMPTY and leaves the main layout unchanged. Otherwise
        // the active page shows its single package, and the all page shows the list, or EMPTY if
        // the list is null or empty.
        val packagesObserver = Observer<Packages?> {
            logD("packages $it")
            if (it == null) {
                allPackagesPage.statefulLayout.setStatus(Status.EMPTY)
                activePackagesPage.statefulLayout.setStatus(Status.EMPTY)
                return@Observer
            }

            activePackagesPage.statefulLayout.setStatus(Status.SUCCESS)
            allPackagesPage.statefulLayout.setStatus(Status.SUCCESS)

            if (it.activePackage != null) {
                (activePackagesPage.recyclerView.adapter as ConvenientArrayListAdapter).apply {
                    clearItems()
                    addItem(it.activePackage)
                    if (itemCount == 0) activePackagesPage.statefulLayout.setStatus(Status.EMPTY)
                    else activePackagesPage.statefulLayout.setStatus(Status.SUCCESS)
                }
            } else {
                activePackagesPage.statefulLayout.setStatus(Status.EMPTY)
            }

            if (it.allPackages != null) {
                (allPackagesPage.recyclerView.adapter as ConvenientArrayListAdapter).apply {
                    clearItems()
                    insertItems(it.allPackages)
                    if (itemCount == 0) allPackagesPage.statefulLayout.setStatus(Status.EMPTY)
                    else allPackagesPage.statefulLayout.setStatus(Status.SUCCESS)
                }
            } else {
                allPackagesPage.statefulLayout.setStatus(Status.EMPTY)
            }

            mainStatefulLayout.setStatus(Status.SUCCESS)
            refreshPagesVisibility()
        }

        // Each call fetches a fresh LiveData tied to the view lifecycle. Its packages always go
        // through packagesObserver first, so a missing response shows as empty pages. A clean
        // success only refreshes visibility. Any other result hands its status to
        // mainStatefulLayout and refreshes visibility only if it succeeded.
        reload = { viewModel.getPackages(packageKind ?: PACKAGE_KIND_HEALTHCARE, managingMana?.id).observe(viewLifecycleOwner, Observer {
            packagesObserver.onChanged(it.response?.packages)

            if (it.isSuccess && it.response.cleanResponse()) {
                refreshPagesVisibility()
            } else {
                mainStatefulLayout.setStatus(it)
                if (it.isSuccess) refreshPagesVisibility()
            }
        }) }
        reload()
    }

    /**
     * Set in onViewCreated: asks for the packages again and feeds both pages from the answer.
     */
    private var reload: () -> Unit = {}

    /**
     * For example, with tab 1 selected and mainStatefulLayout gone, allPackagesPage is shown and
     * activePackagesPage is hidden. While the main layout is visible, neither page shows.
     */
    private fun refreshPagesVisibility() {
        val tab = tabLayout.getTabAt(tabLayout.selectedTabPosition)!!
        activePackagesPage.visibility = if (tab.position == 0 && mainStatefulLayout.visibility == View.GONE) View.VISIBLE else View.GONE
        allPackagesPage.visibility = if (tab.position == 1 && mainStatefulLayout.visibility == View.GONE) View.VISIBLE else View.GONE
    }

    /**
     * Shows a non-cancelable waiting dialog, asks the view model to delete the package under the
     * current kind, sets the main layout to LOADING and then dismisses the dialog in the same
     * call.
     */
    private fun deletePackage(packageId: String) {
        val progress = WaitingDialog(requireContext())
                .apply { setCancelable(false) }
                .also { it.show() }
        viewModel.deletePackage(packageKind ?: PACKAGE_KIND_HEALTHCARE, packageId)
        mainStatefulLayout.setStatus(Status.LOADING)
        progress.dismiss()
    }
}
