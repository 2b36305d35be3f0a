/*
 * Lets the user scan for, pick, connect to and unbind from a Bluetooth band through the shared
 * GadgetStatusViewModel. One observer on the view model's status turns each emission into
 * visibilities for the connect, connected, connecting and scan-list panels, plus a stateful-layout
 * status and the swipe spinner, and applies them together at the end. A second observer refills
 * the device adapter from foundDevices. Item clicks, buttons and swipe-to-refresh call back into
 * the view model, whose next status drives the screen. currentDialog holds the unbinding waiting
 * dialog so that later statuses and onDestroyView can close it.
 */
package org.velnovik.sinarai.mana.ui.fragments.band

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ido.ble.bluetooth.device.BLEDevice
import kotlinx.android.synthetic.main.fragment_band_selector.view.*
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.ItemBluetoothDeviceBinding
import org.velnovik.sinarai.mana.domain.BluetoothDeviceItemManager
import org.velnovik.sinarai.mana.domain.TYPE_BLUETOOTH_DEVICE
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.ACTION_CONNECT
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.ACTION_IDLE
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.ACTION_SCAN
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.ACTION_UNBIND
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.CONNECT_STATUS_CONNECTED
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.CONNECT_STATUS_CONNECTING
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.SCAN_STATUS_SCANNED
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.SCAN_STATUS_SCANNING
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.UNBIND_FAILED
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.UNBIND_UNBINDING
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel.Companion.UNBIND_UNBOUND
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.mvt.DataBindingItemManager
import remi.lib.support.adapters.mvt.ItemClickListener
import remi.lib.support.common.Status
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.utils.Logger

class BandSelectorFragment : BaseFragmentImpl(), Logger {

    override fun getTitleResId() = R.string.bandSelectorPageTitle

    override fun getBoundNavMenuId(): Int = R.id.dashboard

    /**
     * Only the unbinding waiting dialog is stored here; the gadget-change and unbind-failed alerts
     * are not, so dismissDialog never closes those.
     */
    private var currentDialog: Dialog? = null
    /**
     * Clears the field after dismissing, so calling it again with no dialog open does nothing.
     */
    private val dismissDialog: () -> Unit = {
        currentDialog?.dismiss()
        currentDialog = null
    }

    /**
     * Built with the fragment rather than the view, so the same adapter and its items are
     * reattached to each new listView; every BLEDevice is rendered by BluetoothDeviceItemManager
     * under TYPE_BLUETOOTH_DEVICE.
     */
    private val adapter = ConvenientArrayListAdapter().apply {
        attachItemManager(BLEDevice::class.java, BluetoothDeviceItemManager().apply {
            setItemClickListener(object : ItemClickListener<BLEDevice, DataBindingItemManager.DBViewHolder<ItemBluetoothDeviceBinding>> {
                override fun onItemClick(holder: DataBindingItemManager.DBViewHolder<ItemBluetoothDeviceBinding>, item: BLEDevice, position: Int) {
                    // A saved gadget with a different address, for example a saved device at one
                    // address and a tap on another, asks for confirmation first; with no saved
                    // gadget or the same address the tap connects at once.
                    viewModel.getOldSavedGadget()?.let {
                        if (it.mDeviceAddress != item.mDeviceAddress) {
                            MaterialAlertDialogBuilder(requireContext())
                                .setMessage(R.string.alertGadgetChange)
                                .setPositiveButton(R.string.yes) { _, _ -> viewModel.tryConnect(item) }
                                .setNegativeButton(R.string.no, null)
                                .show()
                            // Leaves onItemClick so that the direct tryConnect below is skipped;
                            // only the dialog's yes button connects in this case.
                            return
                        }
                    }
                    viewModel.tryConnect(item)
                }
            })
        }, TYPE_BLUETOOTH_DEVICE)
    }

    /**
     * Lazy, so it resolves on first use in onViewCreated or a click, when requireContext works;
     * the owner is the application context, so every screen using it shares one instance that
     * outlives this fragment.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner).get(GadgetStatusViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_band_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starting state shown until the first status arrives.
        requireView().connectPanel.visibility = View.VISIBLE
        requireView().connectedPanel.visibility = View.GONE

        // Bound to the view lifecycle, so updates stop when the view is destroyed; null statuses
        // are skipped.
        viewModel.status.observe(viewLifecycleOwner) {
            it ?: return@observe
            logD(it.toString())

            // Declared without values so the compiler requires every branch below to set each of
            // the six exactly once before they are applied.
            val connectedPanelVisibility: Int
            val connectPanelVisibility: Int
            val connectingPanelVisibility: Int
            val scanSwipeVisibility: Int
            val stateStatus: Status
            val swipeRefreshing: Boolean

            // connectStatus: 1 = connecting, 2 = connected
            if (it.connectStatus == CONNECT_STATUS_CONNECTED && !(it.currentAction == ACTION_UNBIND && it.unbindStatus == UNBIND_UNBINDING)) {
                // A connected status wins over any current action but an unbind in progress
                // (its waiting dialog shows below), so the waiting dialog is closed here too.
                dismissDialog()
                // Connected outranks scan and connect actions; connected during an unbind that is
                // still in progress goes to the else branch, where UNBIND_UNBINDING keeps the
                // waiting dialog up.
                connectedPanelVisibility = View.VISIBLE
                connectPanelVisibility = View.GONE
                connectingPanelVisibility = View.GONE
                scanSwipeVisibility = View.GONE
                stateStatus = Status.SUCCESS
                swipeRefreshing = false
            } else {
                // currentAction: 1 = scan, 2 = connect, 3 = unbind
                when (it.currentAction) {
                    // Idle closes any waiting dialog and offers the connect panel.
                    ACTION_IDLE -> {
                        dismissDialog()
                        connectedPanelVisibility = View.GONE
                        connectPanelVisibility = View.VISIBLE
                        scanSwipeVisibility = View.GONE
                        connectingPanelVisibility = View.GONE
                        stateStatus = Status.SUCCESS
                        swipeRefreshing = false
                    }
                    // scanStatus: 1 = started, 2 = finished
                    ACTION_SCAN -> when (it.scanStatus) {
                        // While scanning every panel is hidden and the stateful layout and swipe
                        // spinner show loading.
                        SCAN_STATUS_SCANNING -> {
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.GONE
                            scanSwipeVisibility = View.GONE
                            connectingPanelVisibility = View.GONE
                            stateStatus = Status.LOADING
                            swipeRefreshing = true
                        }
                        SCAN_STATUS_SCANNED -> {
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.GONE
                            connectingPanelVisibility = View.GONE
                            // Reads the current list once instead of observing it; null or empty
                            // gives Status.EMPTY with the list hidden, otherwise the list shows
                            // with Status.SUCCESS.
                            viewModel.foundDevices.value.let { devices ->
                                scanSwipeVisibility = if (devices.isNullOrEmpty()) View.GONE else View.VISIBLE
                                stateStatus = if (devices.isNullOrEmpty()) Status.EMPTY else Status.SUCCESS
                            }
                            swipeRefreshing = false
                        }
                        else -> {
                            // A scan action with any other scanStatus falls back to the connect
                            // panel.
                            scanSwipeVisibility = View.GONE
                            connectingPanelVisibility = View.GONE
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.VISIBLE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                        }
                    }
                    ACTION_CONNECT -> when (it.connectStatus) {
                        // Shows the connecting panel while the attempt runs.
                        CONNECT_STATUS_CONNECTING -> {
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.GONE
                            scanSwipeVisibility = View.GONE
                            connectingPanelVisibility = View.VISIBLE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                        }
                        else -> {
                            // A connected status was caught above, so here any status other than
                            // connecting returns to the connect panel.
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.VISIBLE
                            scanSwipeVisibility = View.GONE
                            connectingPanelVisibility = View.GONE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                        }
                    }
                    // unbindStatus: -1 = failed, 1 = started, 2 = finished
                    ACTION_UNBIND -> when (it.unbindStatus) {
                        // Unbind finished: the waiting dialog closes and the connect panel
                        // returns.
                        UNBIND_UNBOUND -> {
                            connectingPanelVisibility = View.GONE
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.VISIBLE
                            dismissDialog()
                            scanSwipeVisibility = View.GONE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                        }
                        // All panels stay hidden while the failure alert is open; that alert is
                        // not kept in currentDialog.
                        UNBIND_FAILED -> {
                            connectingPanelVisibility = View.GONE
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.GONE
                            scanSwipeVisibility = View.GONE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                            dismissDialog()
                            AlertDialog.Builder(requireContext())
                                .setMessage(R.string.gadgetUnbindFailed)
                                .setPositiveButton(R.string.OK, null)
                                .show()
                        }
                        UNBIND_UNBINDING -> {
                            connectingPanelVisibility = View.GONE
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.GONE
                            scanSwipeVisibility = View.GONE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                            // Closing any earlier dialog first keeps a repeated unbinding status
                            // from stacking a second waiting dialog; it cannot be cancelled, so
                            // only a later status closes it.
                            dismissDialog()
                            currentDialog = WaitingDialog(requireContext()).apply {
                                setCancelable(false)
                                setMessage(R.string.unbindingFromGadget)
                                show()
                            }
                        }
                        else -> {
                            // An unbind action with an unknown status shows the connect panel.
                            connectingPanelVisibility = View.GONE
                            connectedPanelVisibility = View.GONE
                            connectPanelVisibility = View.VISIBLE
                            scanSwipeVisibility = View.GONE
                            stateStatus = Status.SUCCESS
                            swipeRefreshing = false
                        }
                    }
                    else -> {
                        // Unknown actions hide every panel.
                        connectedPanelVisibility = View.GONE
                        connectPanelVisibility = View.GONE
                        scanSwipeVisibility = View.GONE
                        connectingPanelVisibility = View.GONE
                        stateStatus = Status.SUCCESS
                        swipeRefreshing = false
                    }
                }
            }

            // Applied only after every branch has set all six values, so the panels change
            // together in one pass.
            requireView().connectPanel.visibility = connectPanelVisibility
            requireView().connectedPanel.visibility = connectedPanelVisibility
            requireView().stateful_layout.setStatus(stateStatus)
            requireView().scanSwipeLayout.visibility = scanSwipeVisibility
            requireView().connectingPanel.visibility = connectingPanelVisibility
            requireView().scanSwipeLayout.isRefreshing = swipeRefreshing
        }
        // Each emission replaces the whole list rather than merging into it.
        viewModel.foundDevices.observe(viewLifecycleOwner) {
            adapter.clearItems()
            adapter.insertItems(it)
        }

        // Pulling to refresh and the connect button both start a new scan.
        requireView().scanSwipeLayout.setOnRefreshListener { viewModel.scanForDevices() }
        requireView().connectBand.setOnClickListener { viewModel.scanForDevices() }
        // Reuses the connect button's handler, so reconnecting is just a fresh scan.
        requireView().reconnectBand.setOnClickListener { requireView().connectBand.callOnClick() }
        // The unbind result arrives through the status observer as UNBIND_UNBINDING, then
        // UNBIND_UNBOUND or UNBIND_FAILED.
        requireView().unbindGadget.setOnClickListener { viewModel.unbindFromDevice() }

        requireView().listView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // The adapter field is reused, so items loaded before a view rebuild show again at once.
        requireView().listView.adapter = adapter
    }

    // The recreated view shows the waiting dialog again from the replayed status.
    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the waiting dialog with the view, so it does not stay on screen after the view it
        // belongs to is gone.
        dismissDialog()
    }
}
