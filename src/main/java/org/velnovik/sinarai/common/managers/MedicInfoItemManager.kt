/*
 * Binds MedicInfo into its layout under TYPE_MEDIC_INFO and wires the download button to fetch the
 * item's attachment through Repository and Utils.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbMedicInfoBinding
import org.velnovik.sinarai.common.service.MedicInfo
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.utils.TYPE_MEDIC_INFO
import org.velnovik.sinarai.common.utils.Utils

import remi.lib.support.adapters.mvt.DataBindingItemManager
import remi.lib.support.utils.StringUtils

class MedicInfoItemManager(val managingManaId : String? = null) : DataBindingItemManager<MedicInfo, ItemDbMedicInfoBinding>(R.layout.item_db_medic_info, TYPE_MEDIC_INFO)
{
	override fun bind(holder : DBViewHolder<ItemDbMedicInfoBinding>, binding : ItemDbMedicInfoBinding, item : MedicInfo, position : Int)
	{
		// The stripped, trimmed description is cached on the item itself, so the HTML strip runs
		// only on the first bind of each item and later binds reuse it.
		if (item.descriptionNoHtmlTags == null) item.descriptionNoHtmlTags = StringUtils.stripHtml(item.description).trim()
		
		binding.medicInfo = item
		
		// The attachment URL is built from more.link only when the button is tapped, not at bind
		// time.
		binding.downloadButton.setOnClickListener {
			val url = Repository.attachmentUrl(item.more!!.link!!)
			Utils.downloadAttachment(url, item.getAttachmentName())
		}
	}
}
