/*
 * Binds PackageOption items to item_db_package_option through data binding under view type 1 and
 * reports taps on the purchase button, not the row, to the click listener.
 */
package org.velnovik.sinarai.mana.domain

import org.velnovik.sinarai.common.service.PackageOption
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.ItemDbPackageOptionBinding
import remi.lib.support.adapters.mvt.DataBindingItemManager

class PackageItemManager : DataBindingItemManager<PackageOption, ItemDbPackageOptionBinding>
    (R.layout.item_db_package_option, 1) {
    override fun bind(holder: DBViewHolder<ItemDbPackageOptionBinding>, binding: ItemDbPackageOptionBinding, item: PackageOption, position: Int) {
        binding.item = item
        // Applies the bound item immediately so a recycled row does not briefly keep the previous
        // option's values.
        binding.executePendingBindings()
        binding.purchase.setOnClickListener {
            itemClickListener?.onItemClick(holder, item, position)
        }
    }
}
