/*
 * Binds a NeoComment into the comment layout under the TYPE_COMMENT view type, and forwards taps
 * on the whole row to the shared item click listener.
 */
package org.velnovik.sinarai.common.managers

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.databinding.ItemDbCommentBinding
import org.velnovik.sinarai.common.service.NeoComment
import org.velnovik.sinarai.common.utils.TYPE_COMMENT

import remi.lib.support.adapters.mvt.DataBindingItemManager

class CommentItemManager : DataBindingItemManager<NeoComment, ItemDbCommentBinding>(R.layout.item_db_comment, TYPE_COMMENT) {

    override fun bind(holder: DBViewHolder<ItemDbCommentBinding>, binding: ItemDbCommentBinding, item: NeoComment, position: Int) {
        binding.comment = item
        // The listener is read at tap time, so one set after binding still gets the click, while
        // position is the value captured at this bind.
        binding.root.setOnClickListener { itemClickListener?.onItemClick(holder, item, position) }
    }
}
