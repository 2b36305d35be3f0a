/*
 * Chat view holder for picture messages: after the base bind it loads the attachment into the
 * image view with Glide, or clears the image when the message has none so a recycled row shows no
 * stale picture.
 */
package org.velnovik.sinarai.common.managers

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.service.Repository

class PictureChatMessageViewHolder(itemView: View) : ChatMessageViewHolder(itemView) {
    private val pictureImageView: AppCompatImageView = itemView.findViewById(R.id.pictureImageView)

    override fun bind(t: MessageEntity, position: Int) {
        super.bind(t, position)

        if (!t.hasAttachment) {
            pictureImageView.setImageDrawable(null)
        } else {
            // Local messages load file as it is; others turn it into a server URL through
            // Repository.attachmentUrl. The application context ties the load to the application's
            // lifecycle rather than to an activity's.
            Glide.with(SinaraiApplication.instance)
                .load(if (t.loadLocally) t.file else Repository.attachmentUrl(t.file!!))
                .into(pictureImageView)
        }
    }
}
