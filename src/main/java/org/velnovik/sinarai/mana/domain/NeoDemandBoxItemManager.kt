/*
 * Inflates item_demand_box rows for NeoDemand items under view type 12 and passes taps on the
 * whole row to the shared item click listener.
 */
package org.velnovik.sinarai.mana.domain

import android.view.View
import org.velnovik.sinarai.common.service.NeoDemand
import org.velnovik.sinarai.mana.R
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager

class NeoDemandBoxItemManager : LayoutInflaterItemManager<NeoDemand, TitleOnlyViewHolder>
    (R.layout.item_demand_box, 12) {
    override fun onBindViewHolder(holder: TitleOnlyViewHolder, item: NeoDemand, position: Int) {
        // Only a click handler is bound here; the listener is read when the tap happens, so if
        // none is set the tap does nothing.
        holder.itemView.setOnClickListener{itemClickListener?.onItemClick(holder, item, position)}
    }

    override fun createViewHolder(view: View, viewType: Int): TitleOnlyViewHolder {
        return TitleOnlyViewHolder(view)
    }
}
