/*
 * A RecyclerView with 8 dp of top and bottom padding that is not clipped, so items scroll through
 * the padding area.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import remi.lib.support.ktx.dp

class SinaraiRecyclerView(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    init {
        clipChildren = false
        clipToPadding = false
        setPadding(0, 8.dp(), 0, 8.dp())
    }
}
