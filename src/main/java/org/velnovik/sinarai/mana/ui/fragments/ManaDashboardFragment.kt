/*
 * Dashboard screen for the Mana module, built on the shared dashboard base. It wires the
 * add-request, band and chat cards to their activities, keeps one lazily inflated active-package
 * section attached to the current view's container, and ties swipe-to-refresh to the dashboard
 * view model's loading status. When the base calls setActivePackageState, the package is stored
 * for the chat card, passed to the section and copied onto the hosting activity's intent. While
 * GuideMan says the "dashboard" guide should show, four views are highlighted, then the screen
 * scrolls to the activity chart for a second guide. onCreate starts the ongoing foreground service
 * before any view exists.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import org.legobyte.onactivityresult.Proxy
import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.Dashboard
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.fragments.AllDashboardFragment
import org.velnovik.sinarai.mana.Mana
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.ui.GuideMan
import org.velnovik.sinarai.mana.ui.activities.AddRequestActivity
import org.velnovik.sinarai.mana.ui.activities.HealthStatusActivity
import org.velnovik.sinarai.mana.ui.components.ActivePackageSection
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel
import remi.lib.support.common.Status
import remi.lib.support.ktx.removeFromParent
import remi.lib.support.widget.RemiToolbar
import androidx.core.widget.NestedScrollView

class ManaDashboardFragment : AllDashboardFragment() {

    /**
     * Last package given to setActivePackageState; while it is null, the chat card shows a
     * snackbar instead of opening chat.
     */
    private var userActivePackage: ActivePackage? = null
    /**
     * Inflated once per fragment instance, on first access, into the activePackageSection of the
     * view that exists at that moment, so it needs requireView() to succeed. The instance outlives
     * view recreation, which is why onViewCreated re-parents it.
     */
    private val activePackageContent by lazy {
        LayoutInflater.from(requireContext())
            .inflate(
                R.layout.section_active_package,
                requireView().findViewById(R.id.activePackageSection),
                true
            )
            .findViewById<View>(R.id.activePackContent) as ActivePackageSection
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.manaAddRequestCard).setOnClickListener {
            // The result comes back through the Proxy listener, and only RESULT_OK refreshes the
            // dashboard, so a cancelled request leaves the data as it is.
            Proxy.with(requireActivity())
                .listener { _, resultCode, _ ->
                    if (resultCode == Activity.RESULT_OK) refreshDashboard()
                }
                .launch(Intent(requireActivity(), AddRequestActivity::class.java))
        }

        view.findViewById<View>(R.id.manaBandCard).setOnClickListener {
            val context = requireContext()
            val intent = Intent(context, HealthStatusActivity::class.java)
            // a context without an activity behind it needs a new task
            if (context !is Activity) {
                if (context is ContextWrapper) {
                    if (context.baseContext !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        if (Mana.gadgetController.supportsGadget) {
            // The store owner is the application context, so the view model lives at app scope
            // rather than fragment scope. The returned instance is discarded, so this call only
            // makes sure it exists. The cast throws unless the Application implements
            // ViewModelStoreOwner.
            ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner)
                .get(GadgetStatusViewModel::class.java)
        }

        // it's a single activePackageContent instance which controls `activePackageSection`
        val pack = view.findViewById<ViewGroup>(R.id.activePackageSection)
        // If the section's parent is not this view's container, as after the view is recreated, it
        // is detached from its old parent first, because a view can have only one parent.
        if (activePackageContent.parent != pack) {
            activePackageContent.removeFromParent()
            pack.addView(activePackageContent)
        }

        // Safe call, because the chat card may be absent from the inflated layout.
        view.findViewById<View>(R.id.manaChatWithRobin)?.setOnClickListener {
            if (userActivePackage != null) {
                ChatActivity.launch(requireActivity(), activePackage = userActivePackage)
            } else {
                Snackbar.make(view, R.string.needActivePackageToUseThisAbility, Snackbar.LENGTH_LONG)
                    .show()
            }
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .apply { setOnRefreshListener { refreshDashboard() } }
            .apply {
                // The spinner is shown exactly while the status is LOADING, including refreshes
                // started by a successful add request rather than by a swipe.
                dashboardViewModel.status
                    .observe(viewLifecycleOwner, Observer { isRefreshing = it == Status.LOADING })
            }

        if (GuideMan.shouldShowGuide("dashboard")) {
            // Skipped if the fragment has no activity. The menu toggle is looked up in the
            // activity's toolbar, not in the fragment's view.
            activity?.run {
                val menuToggle =
                    findViewById<RemiToolbar>(R.id.toolbar).findViewById<View>(R.id.toolbarToggle)
                val requestService = view.findViewById<View>(R.id.manaAddRequestCard)
                val band = view.findViewById<View>(R.id.manaBandCard)
                val robin = view.findViewById<View>(R.id.manaChatWithRobin)

                // Guides run in array order: toolbar toggle, request service, chat, then smart
                // band. The request and band guides pass one more colour than the other two.
                GuideMan.showGuide(
                    requireActivity(),
                    "dashboard",
                    arrayOf(GuideMan.Guide(
                        menuToggle,
                        "toolbar_toggle",
                        R.string.guideToolbarToggleTitle,
                        R.string.guideToolbarToggleDesc,
                        R.color.toolbarToggleTitleTextColor,
                        R.color.toolbarToggleDescTextColor,
                        R.color.toolbarToggleOuterCircleColor
                    ),
                    GuideMan.Guide(
                        requestService,
                        "request_service",
                        R.string.guideRequestServiceTitle,
                        R.string.guideRequestServiceDesc,
                        R.color.requestServiceTitleTextColor,
                        R.color.requestServiceDescTextColor,
                        R.color.requestServiceOuterCircleColor,
                        R.color.requestServiceInnerCircleColor
                    ),
                    GuideMan.Guide(
                        robin,
                        "online_chat",
                        R.string.guideOnlineChatTitle,
                        R.string.guideOnlineChatDesc,
                        R.color.guideChatTitleTextColor,
                        R.color.guideChatDescTextColor,
                        R.color.guideChatOuterColor
                    ),
                    GuideMan.Guide(
                        band,
                        "smart_band",
                        R.string.guideSmartBandTitle,
                        R.string.guideSmartBandDesc,
                        R.color.smartBandTitleTextColor,
                        R.color.smartBandDescTextColor,
                        R.color.smartBandOuterCircleColor,
                        R.color.smartBandInnerCircleColor
                    )),
                    guideListener = object : GuideMan.GuideListener {
                        // Runs after the last of the four guides. It scrolls the chart into view,
                        // shows the chart guide, and returns to the top when that guide ends.
                        override fun onEnd() {
                            val scrollView =
                                view.findViewById<NestedScrollView>(R.id.scrollView)
                            val activityChart =
                                view.findViewById<View>(R.id.activityChart)
                            // The chart's bottom edge, relative to its parent, is used directly as
                            // the scroll target; for example, a bottom of 900 gives
                            // smoothScrollTo(0, 900).
                            val chartBottom = activityChart.bottom
                            scrollView.startNestedScroll(View.SCROLL_AXIS_VERTICAL)
                            // The same distance is first offered to nested-scrolling parents,
                            // before the scroll view's own smooth scroll runs.
                            scrollView.dispatchNestedPreScroll(0, chartBottom, null, null)
                            scrollView.dispatchNestedScroll(
                                0,
                                0,
                                0,
                                0,
                                intArrayOf(0, -chartBottom)
                            )
                            scrollView.smoothScrollTo(0, chartBottom)
                            // The chart guide appears 400 ms later, giving the smooth scroll time
                            // to move the chart before it is highlighted. It is keyed separately,
                            // as "dashboard_activitychart".
                            activityChart.postDelayed({
                                GuideMan.showGuide(
                                    this@run,
                                    "dashboard_activitychart",
                                    arrayOf(GuideMan.Guide(
                                        activityChart,
                                        "activity_chart",
                                        R.string.guideActivityChartTitle,
                                        R.string.guideActivityChartDesc
                                    )),
                                    guideListener = object : GuideMan.GuideListener {
                                        override fun onEnd() {
                                            scrollView.smoothScrollTo(0, 0)
                                        }
                                    }
                                )
                            }, 400)
                        }
                    }
                )

            }
        }
    }

    /**
     * Touches activePackageContent, so it must be called while the fragment's view exists. The
     * intent extra "active_pack" is skipped when no activity is attached.
     */
    override fun setActivePackageState(dashboard: Dashboard, activePackage: ActivePackage?) {
        this.userActivePackage = activePackage
        activePackageContent.setActivePackageState(dashboard, activePackage)
        activity?.intent?.putExtra("active_pack", this.userActivePackage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called on every creation of this fragment. On API 26 and later, the service must call
        // startForeground soon after starting.
        ContextCompat.startForegroundService(
            requireContext(),
            Intent(requireContext(), OngoingService::class.java)
        )
    }
}
