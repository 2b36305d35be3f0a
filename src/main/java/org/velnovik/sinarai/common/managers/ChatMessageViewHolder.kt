/*
 * Base view holder for chat rows: views are looked up once at construction, and bind records the
 * message and fills the shared text views before subclasses add their own.
 */
package org.velnovik.sinarai.common.managers

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.db.entity.MessageEntity

open class ChatMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: View = itemView.findViewById(R.id.cardView)

    val sender : TextView = itemView.findViewById(R.id.sender)

    var currentItem: MessageEntity? = null
        private set

    /**
     * Body and date are nullable so layouts without these views still bind; the safe calls then
     * skip them.
     */
    private val body : TextView? = itemView.findViewById(R.id.body)

    private val date : TextView? = itemView.findViewById(R.id.date)

    open fun bind(t: MessageEntity, position: Int) {
        currentItem = t

        body?.text = t.body
        date?.text = t.strTime
    }
}
