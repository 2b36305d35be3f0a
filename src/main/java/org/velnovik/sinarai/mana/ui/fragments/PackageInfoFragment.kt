/*
 * Shows one package offered for a demand and lets the user call the demand's advisor or buy the
 * package. newInstance stores the demand and package as serializable arguments, which the lazy
 * properties read back on first use. The inflated layout is bound to this fragment, so it can call
 * advice and purchase. purchase waits for the view model's result, shows any message, and on
 * success opens the returned purchase URI. The host activity passes purchase-result intents to
 * handleIntent, which reports the outcome and, on success, finishes the activity with RESULT_OK.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.ui.controllers.HandlesActivityIntent
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.common.utils.executeIntentWithActivityChooser
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.FragmentPackageInfoBinding
import org.velnovik.sinarai.mana.viewmodels.PurchaseViewModel

import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.utils.AndyUtils

const val KEY_PACKAGE = "package"
const val KEY_SUBDEMAND = "subdemand"

class PackageInfoFragment: BaseFragmentImpl(), HandlesActivityIntent {

    companion object {
        const val PURCHASE_STATUS_SUCCESS = 1
        @JvmStatic
        fun newInstance(demand: NeoDemand?, pack: NeoPackage): PackageInfoFragment {
            return PackageInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("demand", demand)
                    putSerializable(KEY_SUBDEMAND, demand)
                    putSerializable(KEY_PACKAGE, pack)
                }
            }
        }
    }

    /**
     * The cast to a non-null NeoDemand throws if the stored demand is null, so advice and purchase
     * need a non-null demand from newInstance.
     */
    private val demand: NeoDemand by lazy {
        arguments?.getSerializable("demand") as NeoDemand
    }

    val packageOption: NeoPackage by lazy {
        arguments?.getSerializable(KEY_PACKAGE) as NeoPackage
    }

    private lateinit var binding: FragmentPackageInfoBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_package_info, container, false)
        // Setting the lifecycle owner lets LiveData bound in the layout refresh while this
        // fragment's lifecycle is active.
        binding.lifecycleOwner = this
        binding.fragment = this

        return binding.root
    }

    fun advice() {
        // It dials only when the demand has an advisor, and does nothing otherwise.
        demand.advisor?.let { advisor ->
            AndyUtils.dial(requireContext(), advisor)
        }
    }

    fun purchase() {
        // The dialog can't be cancelled, so it blocks input until the observer dismisses it.
        val waitingDlg = WaitingDialog(requireContext()).apply {
            setCancelable(false)
            show()
        }
        // The view model is scoped to this fragment and is reused across configuration changes.
        val viewModel = ViewModelProvider(this).get(PurchaseViewModel::class.java)
        viewModel.purchase(demand, packageOption).observe(this, Observer { result ->
            waitingDlg.dismiss()

            result.getMessage(null)?.let { content ->
                context?.toast(content)
            }

            if (result.isSuccess) {
                // Any failure while parsing or launching the purchase URI is caught and ignored,
                // so the user sees only the toast, if there was one.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(result.response.purchase))
                    val resolvedActivity = requireContext().packageManager.queryIntentActivities(intent, 0)
                    requireContext().executeIntentWithActivityChooser(intent, null) { _, _ ->
                        startActivity(intent)
                    }
                } catch (_: Throwable) {
                    // Do nothing.
                }
            }
        })
    }

    /**
     * The package name fills the placeholder in the title string resource.
     */
    override fun getTitle(): String = resources.getString(R.string._package, packageOption.name)

    override fun handleIntent(intent: Intent, newIntent: Boolean): Boolean {
        when (intent.action) {
            "org.velnovik.sinarai.mana.PACKAGE_PURCHASE_RESULT" -> {
                // A missing status extra defaults to 0, which counts as failure because only
                // PURCHASE_STATUS_SUCCESS (1) succeeds.
                val status = intent.getIntExtra("status", 0)
                val content = if (status == PURCHASE_STATUS_SUCCESS) getString(R.string.packagePurchasedSuccessfully) else getString(R.string.packagePurchaseFailed)
                AlertDialog.Builder(requireContext()).apply {
                    setMessage(content)
                    setCancelable(false)
                    // Pressing OK closes the activity with RESULT_OK only on success, and after a
                    // failure the user stays on this screen.
                    setPositiveButton(R.string.OK) {_,_ ->
                        if (status == PURCHASE_STATUS_SUCCESS) {
                            activity?.setResult(Activity.RESULT_OK)
                            activity?.finish()
                        }
                    }
                }.show()
            }
        }
        // It returns false for every action, including the one it handled.
        return false
    }

}
