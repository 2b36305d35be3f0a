/*
 * Inflates the new-messages indicator row under TYPE_NEW_MESSAGES; the row is static, so its
 * holder is a bare anonymous ViewHolder and binding does nothing.
 */
package org.velnovik.sinarai.common.managers

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.NewMessagesIndicator
import org.velnovik.sinarai.common.utils.TYPE_NEW_MESSAGES

import remi.lib.support.adapters.mvt.LayoutInflaterItemManager

class NewMessagesItemManager : LayoutInflaterItemManager<NewMessagesIndicator, RecyclerView.ViewHolder>(R.layout.item_new_message_indicator, TYPE_NEW_MESSAGES) {
	override fun onBindViewHolder(holder : RecyclerView.ViewHolder, t : NewMessagesIndicator, position : Int)
	{
	}

	override fun createViewHolder(view : View, viewType : Int) : RecyclerView.ViewHolder
	{
		// RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to wrap
		// the inflated view.
		return object: RecyclerView.ViewHolder(view) {}
	}
}
