/*
 * Binds a Demand into the service layout under TYPE_SERVICE_BOX; only the purchase button reports
 * clicks, passing the holder, item and bound position to the item click listener.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbServiceBinding
import org.velnovik.sinarai.common.service.Demand
import org.velnovik.sinarai.common.utils.TYPE_SERVICE_BOX

import remi.lib.support.adapters.mvt.DataBindingItemManager

class DemandItemManager : DataBindingItemManager<Demand, ItemDbServiceBinding>(R.layout.item_db_service, TYPE_SERVICE_BOX)
{
	private var selectedPosition = -1
	
	override fun bind(holder : DBViewHolder<ItemDbServiceBinding>, binding : ItemDbServiceBinding, item : Demand, position : Int)
	{
		binding.service = item
		// Runs the pending bindings at once so the row shows the new demand now rather than on the
		// next frame.
		binding.executePendingBindings()
		binding.purchase.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
	}
}
