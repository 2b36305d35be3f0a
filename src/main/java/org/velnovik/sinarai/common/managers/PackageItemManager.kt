/*
 * Binds a PackageDescription into the package layout under TYPE_PACKAGE and sends taps on the row
 * to the item click listener.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbPackageBinding
import org.velnovik.sinarai.common.service.PackageDescription
import org.velnovik.sinarai.common.utils.TYPE_PACKAGE

import remi.lib.support.adapters.mvt.DataBindingItemManager

class PackageItemManager(val itemDeleteCallback : (String) -> Unit) : DataBindingItemManager<PackageDescription, ItemDbPackageBinding>(R.layout.item_db_package, TYPE_PACKAGE)
{
	override fun bind(holder : DBViewHolder<ItemDbPackageBinding>, binding : ItemDbPackageBinding, item : PackageDescription, position : Int)
	{
		binding.pack = item
		// Each bind replaces the row's listener, so a recycled row reports the item and position
		// from its latest bind.
		holder.itemView.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
	}
}
