/*
 * Lets a RecyclerView adapter fill a plain ViewGroup: bind creates, adds and binds one holder per
 * item position and keeps them in holders, then registers an observer that rebinds those same
 * holders on a full change.
 */
package org.velnovik.sinarai.mana.utils

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Inflates one view holder per item directly into [container] and rebinds them on data changes.
 */
class RVAdapterBinder(
        private val container: ViewGroup,
        private val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        private val items: List<Any>
) {

    private val holders: ArrayList<RecyclerView.ViewHolder> = ArrayList()

    fun bind() {
        this@RVAdapterBinder.items.indices.forEach { j ->

            val vh = adapter.run {
                createViewHolder(container, getItemViewType(j))
            }
            container.addView(vh.itemView)
            adapter.bindViewHolder(vh, j)
            holders.add(vh)
        }

        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // Holders are looked up by position, so the item count must not exceed the number
                // bound at first.
                this@RVAdapterBinder.items.indices.forEach { j ->
                    adapter.onBindViewHolder(holders[j], j)
                }
            }
        })

    }
}
