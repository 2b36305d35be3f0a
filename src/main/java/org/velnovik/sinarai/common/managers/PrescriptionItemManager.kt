/*
 * Binds a Prescription into its layout under TYPE_PRESCRIPTION; the download button fetches the
 * attachment, and a tap elsewhere on the row goes to the item click listener.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbPrescriptionBinding
import org.velnovik.sinarai.common.service.Prescription
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.utils.TYPE_PRESCRIPTION
import org.velnovik.sinarai.common.utils.Utils

import remi.lib.support.adapters.mvt.DataBindingItemManager

class PrescriptionItemManager : DataBindingItemManager<Prescription, ItemDbPrescriptionBinding>(R.layout.item_db_prescription, TYPE_PRESCRIPTION)
{
	override fun bind(holder : DBViewHolder<ItemDbPrescriptionBinding>, binding : ItemDbPrescriptionBinding, item : Prescription, position : Int)
	{
		binding.item = item
		
		// Having its own listener, the button consumes its taps, so they do not also reach the row
		// listener set below; the URL is built only when tapped.
		binding.downloadButton.setOnClickListener {
			val url = Repository.attachmentUrl(item.more!!.link!!)
			Utils.downloadAttachment(url, item.attachmentName)
		}
		
		binding.root.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
	}
}
