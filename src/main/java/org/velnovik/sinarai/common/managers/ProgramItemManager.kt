/*
 * Binds a UserProgram into the program layout under TYPE_PROGRAM and forwards taps on the row to
 * the item click listener with the holder, item and position from this bind.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbProgramBinding
import org.velnovik.sinarai.common.service.UserProgram
import org.velnovik.sinarai.common.utils.TYPE_PROGRAM

import remi.lib.support.adapters.mvt.DataBindingItemManager

class ProgramItemManager : DataBindingItemManager<UserProgram, ItemDbProgramBinding>(R.layout.item_db_program, TYPE_PROGRAM)
{
	override fun bind(holder : DBViewHolder<ItemDbProgramBinding>, binding : ItemDbProgramBinding, item : UserProgram, position : Int)
	{
		binding.program = item
		binding.root.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
	}
}
