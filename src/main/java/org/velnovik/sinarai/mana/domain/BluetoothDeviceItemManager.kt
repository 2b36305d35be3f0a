/*
 * Binds each BLE device to an item_bluetooth_device row through data binding, under the
 * TYPE_BLUETOOTH_DEVICE view type. It passes row taps, with the holder, device and position, to
 * the item click listener.
 */
package org.velnovik.sinarai.mana.domain

import com.ido.ble.bluetooth.device.BLEDevice
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.ItemBluetoothDeviceBinding
import remi.lib.support.adapters.mvt.DataBindingItemManager

class BluetoothDeviceItemManager : DataBindingItemManager<BLEDevice, ItemBluetoothDeviceBinding>(
    R.layout.item_bluetooth_device,
    TYPE_BLUETOOTH_DEVICE
) {
    override fun bind(
        holder: DBViewHolder<ItemBluetoothDeviceBinding>,
        binding: ItemBluetoothDeviceBinding,
        item: BLEDevice,
        position: Int
    ) {
        binding.device = item
        holder.itemView.setOnClickListener {
            // A listener must be set before any row is tapped; otherwise the !! throws.
            itemClickListener!!.onItemClick(holder, item, position)
        }
    }
}
