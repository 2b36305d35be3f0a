/*
 * Builds a list screen from the list_page layout, inflated into this frame at construction, and
 * exposes its recycler and state container.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import org.velnovik.sinarai.common.R

import remi.lib.support.widget.StatefulLayout

class SinaraiListPage(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    /**
     * The lookup runs on first access, after init has inflated the layout. The view is found as
     * SinaraiRecyclerView but exposed only as RecyclerView.
     */
    val recyclerView: RecyclerView by lazy { findViewById<SinaraiRecyclerView>(R.id.recycler_view) }
    val statefulLayout: StatefulLayout by lazy { findViewById<StatefulLayout>(R.id.stateful_layout) }

    init {
        View.inflate(context, R.layout.list_page, this)
    }
}
