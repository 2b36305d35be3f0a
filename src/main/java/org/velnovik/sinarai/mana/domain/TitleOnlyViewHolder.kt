/*
 * Looks up the title, image and web views once per row, so both demand item managers share one
 * holder class.
 */
package org.velnovik.sinarai.mana.domain

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.velnovik.sinarai.mana.R

class TitleOnlyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val title = itemView.findViewById<TextView>(R.id.title)
    /**
     * The safe cast yields null when the layout lacks this id or it is not an ImageView.
     */
    val imageView: ImageView? = itemView.findViewById<View>(R.id.imageView) as? ImageView
    val webView = itemView.findViewById<WebView>(R.id.webView)
}
