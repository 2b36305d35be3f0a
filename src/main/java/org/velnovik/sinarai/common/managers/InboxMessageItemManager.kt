/*
 * Binds a NotificationItem into the inbox message layout under TYPE_INBOX_MESSAGE; it only sets
 * the binding variable and attaches no click listener, so rows of this type report no taps.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbInboxMessageBinding
import org.velnovik.sinarai.common.service.NotificationItem
import org.velnovik.sinarai.common.utils.TYPE_INBOX_MESSAGE

import remi.lib.support.adapters.mvt.DataBindingItemManager

class InboxMessageItemManager
	: DataBindingItemManager<NotificationItem, ItemDbInboxMessageBinding>(R.layout.item_db_inbox_message, TYPE_INBOX_MESSAGE)
{
	override fun bind(holder : DBViewHolder<ItemDbInboxMessageBinding>, binding : ItemDbInboxMessageBinding, item : NotificationItem, position : Int)
	{
		binding.item = item
	}
}
