/*
 * Binds NeoPackage items to item_db_neo_pack through data binding under view type 1 and reports
 * taps on the purchase button, not the row, to the click listener.
 */
package org.velnovik.sinarai.mana.domain

import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.databinding.ItemDbNeoPackBinding
import remi.lib.support.adapters.mvt.DataBindingItemManager

class NeoPackageItemManager : DataBindingItemManager<NeoPackage, ItemDbNeoPackBinding>
    (R.layout.item_db_neo_pack, 1) {
    override fun bind(holder: DBViewHolder<ItemDbNeoPackBinding>,
                      binding: ItemDbNeoPackBinding,
                      item: NeoPackage, position: Int) {
        binding.item = item
        // Applies the new item's values now rather than on the next frame, so a recycled row never
        // shows the previous item.
        binding.executePendingBindings()
        binding.purchase.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
    }
}
