/*
 * Shows daily programs, either for the Person passed to instance() or, when none is passed,
 * whatever Repository.getPrograms(null) returns. refreshData() fetches a LiveData from Repository
 * and hands it to the list page's stateful layout for status display, while its own observer
 * builds the lists on success. When isManaApp is set, today's programs fill the single list page;
 * otherwise that page is hidden and two RecyclerViews are stacked in contentContainer, one per
 * tab. Each tab shows or hides the child at its own position. A successful result for request 456
 * clears the tabs and views and runs refreshData() again. Tapping an item opens
 * ProgramInfoFragment through the ContentManager activity.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbProgramBinding
import org.velnovik.sinarai.common.managers.ProgramItemManager
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.service.ProgramsResponse
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.UserProgram
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import org.velnovik.sinarai.common.ui.components.SinaraiRecyclerView
import org.velnovik.sinarai.common.utils.TYPE_PROGRAM
import org.velnovik.sinarai.common.utils.isManaApp

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.adapters.mvt.DataBindingItemManager
import remi.lib.support.adapters.mvt.ItemClickListener
import remi.lib.support.common.Status
import remi.lib.support.utils.StringUtils
import remi.lib.support.utils.TypeFaceSpan
import remi.lib.support.widget.RemiToolbar

class ProgramsFragment : BaseFragmentImpl() {

    companion object {
        fun instance(person: Person? = null): ProgramsFragment {
            return ProgramsFragment().apply {
                // The person may be null. It is stored under KEY_PARAM_MANAGING_MANA and read back
                // lazily by managingMana.
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, person)
            }
        }
    }

    /**
     * Lazy, so requireContext() runs only when a tab title is first built, after the fragment is
     * attached. The font is loaded once per fragment instance.
     */
    private val typeface: Typeface by lazy {
        Typeface.createFromAsset(requireContext().assets, "fonts/iranian_sans.ttf")
    }

    /**
     * This is null when no arguments exist or the stored person was null. Several calls below then
     * skip their work.
     */
    private val managingMana: Person? by lazy {
        arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as Person?
    }

    override fun getBoundNavMenuId(): Int {
        return R.id.dailyPrograms
    }

    override fun getShowToolbarShadow(): Boolean {
        return false
    }

    /**
     * With a person, the title is the formatted string with that person's full name. Otherwise the
     * base class title is used.
     */
    override fun getTitle(): String {
        return managingMana?.let {
            getSinaraiApplication().getString(R.string._dailyPlansOf, it.getFullname())
        } ?:
        super.getTitle()
    }

    override fun getTitleResId(): Int {
        return R.string.dailyPlans
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_programs, container, false)
    }

    override fun createMenu(toolbar: RemiToolbar) {
        // The mana app gets no add menu, so the handler below is never attached there.
        if (isManaApp) {
            return
        }

        toolbar
            .addMenu(
                0,
                null,
                R.drawable.ic_menu_add,
                RemiToolbar.END,
                object : RemiToolbar.OnMenuClickListener{
                    override fun onMenuClick(view: View?, menuId: Int) {
                        // Nothing opens when there is no managing person or its id is null.
                        managingMana?.id?.let {
                            (requireActivity() as ContentManager).showContent(AddDailyPlanFragment.instance(it))
                        }
                    }
                }
            )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the tabs and the container children are removed before reloading. Otherwise the
        // rebuilt tabs would be appended after the old ones, and tab positions would stop matching
        // child indexes.
        if (requestCode == 456 && resultCode == AppCompatActivity.RESULT_OK) {
            requireView().findViewById<FrameLayout>(R.id.contentContainer).removeAllViews()
            requireView().findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
            requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.GONE
            refreshData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener{
                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // The tab position is used directly as an index into contentContainer. This
                    // works because addTab() adds the view and the tab in the same order.
                    requireView().findViewById<FrameLayout>(R.id.contentContainer).getChildAt(tab.position).visibility = View.GONE
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    requireView().findViewById<FrameLayout>(R.id.contentContainer).getChildAt(tab.position).visibility = View.VISIBLE
                }
            }
        )

        refreshData()
    }

    private fun refreshData(){
        val programsLiveData = Repository.instance.getPrograms(managingMana)
        // The stateful layout watches the same LiveData to show loading and error states. The
        // observer below acts only on success.
        requireView().findViewById<SinaraiListPage>(R.id.listPage).statefulLayout.observeOnResponseContainer(this, programsLiveData)

        programsLiveData.observe(
            viewLifecycleOwner,
            object : Observer<ResponseContainer<ProgramsResponse>>{
                override fun onChanged(responseContainer: ResponseContainer<ProgramsResponse>) {
                    if (responseContainer.isSuccess) {
                        val responseBody = responseContainer.response.item
                        // When cleanResponse() reports false, the empty state is shown and no list
                        // or tab is built.
                        if (!responseContainer.response.cleanResponse()) {
                            requireView().findViewById<SinaraiListPage>(R.id.listPage).statefulLayout.setStatus(Status.EMPTY)
                            return
                        }
                        if (isManaApp)  {
                            initLPage(
                                requireView().findViewById<SinaraiListPage>(R.id.listPage).recyclerView,
                                responseBody.todaysPrograms
                            )
                        } else {
                            // In this branch the single list page is replaced by the tab layout
                            // and the views held in contentContainer.
                            requireView().findViewById<SinaraiListPage>(R.id.listPage).visibility = View.GONE
                            requireView().findViewById<TabLayout>(R.id.tabLayout).visibility = View.VISIBLE

                            val allProgramsLp = SinaraiRecyclerView(requireContext())
                            initLPage(
                                allProgramsLp,
                                responseBody.allPrograms
                            )
                            // "All programs" is added unselected at position 0. Today's programs
                            // are added next at position 1 with show = true, so selecting that tab
                            // makes child 1 visible. That tab is the one shown first.
                            addTab(getString(R.string.allPrograms), allProgramsLp, false)

                            val todaysProgramLp = SinaraiRecyclerView(requireContext())
                            initLPage(
                                todaysProgramLp,
                                responseBody.todaysPrograms
                            )
                            addTab(getString(R.string.todaysPrograms), todaysProgramLp, true)
                        }
                    }
                }
            }
        )
    }

    /**
     * Each list gets its own layout manager and adapter, with a ProgramItemManager registered for
     * UserProgram under TYPE_PROGRAM.
     */
    private fun initLPage(rv: RecyclerView, list: ArrayList<UserProgram>?) {
        rv.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ConvenientArrayListAdapter()
        adapter.attachItemManager(
            UserProgram::class.java, ProgramItemManager().apply { setItemClickListener(object : ItemClickListener<UserProgram, DataBindingItemManager.DBViewHolder<ItemDbProgramBinding>> {
                override fun onItemClick(
                    holder: DataBindingItemManager.DBViewHolder<ItemDbProgramBinding>,
                    item: UserProgram,
                    position: Int
                ) {
                    (requireActivity() as ContentManager).showContent(ProgramInfoFragment.newInstance(item))
                }
            }) } ,
            TYPE_PROGRAM
        )
        // A null list becomes an empty one, so the adapter is still attached and simply shows no
        // rows.
        adapter.insertItems(list ?: arrayListOf<UserProgram>())
        rv.adapter = adapter
    }

    private fun addTab(title: String, view: View, show: Boolean = false): TabLayout.Tab {
        // Views start hidden. Only onTabSelected makes one visible, so at most the selected tab's
        // view shows within the stacked FrameLayout.
        view.visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.contentContainer).addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // The title is wrapped in a span carrying the lazily loaded typeface, which also triggers
        // the font load on first use.
        val tab = requireView().findViewById<TabLayout>(R.id.tabLayout).newTab().setText(StringUtils.spanString(title, null, TypeFaceSpan(typeface)))
        requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab, show)
        return tab
    }

}
