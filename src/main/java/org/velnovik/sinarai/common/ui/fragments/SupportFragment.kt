package org.velnovik.sinarai.common.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.viewmodel.DashboardViewModel

import remi.lib.support.ktx.globalViewModel
import remi.lib.support.utils.AndyUtils

/**
 * Shows the support phone that came with the dashboard of the active package; a tap dials it.
 */
class SupportFragment : BaseFragmentImpl() {

    /**
     * The application-wide instance the dashboard fills.
     */
    private val dashboardViewModel: DashboardViewModel by lazy { globalViewModel() }

    override fun getTitleResId(): Int = R.string.support

    override fun getBoundNavMenuId(): Int = R.id.support

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_support, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dashboardViewModel.dataContainer.observe(viewLifecycleOwner) { dashboard ->
            val phone = dashboard?.suportphone
            val phoneView = requireView().findViewById<AppCompatTextView>(R.id.supportPhone)
            phoneView.text = if (phone.isNullOrEmpty()) "---" else phone
            phoneView.setOnClickListener {
                if (!phone.isNullOrEmpty()) AndyUtils.dial(requireContext(), phone)
            }
        }
    }
}
