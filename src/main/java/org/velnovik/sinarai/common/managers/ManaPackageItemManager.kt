package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbManaWithPackageBinding
import org.velnovik.sinarai.common.service.ManaWithPackage
import org.velnovik.sinarai.common.ui.activities.ManageManaActivity
import org.velnovik.sinarai.common.utils.TYPE_MANA_WITH_PACKAGE

import remi.lib.support.adapters.mvt.DataBindingItemManager

/**
 * A managed mana with its package. Tapping the row opens that mana's dashboard in
 * ManageManaActivity.
 */
class ManaPackageItemManager : DataBindingItemManager<ManaWithPackage, ItemDbManaWithPackageBinding>(R.layout.item_db_mana_with_package, TYPE_MANA_WITH_PACKAGE)
{
	override fun bind(holder : DBViewHolder<ItemDbManaWithPackageBinding>, binding : ItemDbManaWithPackageBinding, item : ManaWithPackage, position : Int)
	{
		binding.mana = item
		binding.root.setOnClickListener { ManageManaActivity.launch(it.context, item) }
	}
}
