/*
 * Renders DemandHeader rows under TYPE_DEMAND_HEADER by inflating demand_header and showing the
 * wrapped demand's name; header rows get no click handling.
 */
package org.velnovik.sinarai.mana.domain

import android.view.View
import org.velnovik.sinarai.mana.R
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager

class NeoDemandHeaderItemManager : LayoutInflaterItemManager<DemandHeader, TitleOnlyViewHolder>
    (R.layout.demand_header, TYPE_DEMAND_HEADER) {
    override fun onBindViewHolder(holder: TitleOnlyViewHolder, item: DemandHeader, position: Int) {
        holder.title.text = item.demand.name
    }

    override fun createViewHolder(view: View, viewType: Int): TitleOnlyViewHolder {
        return TitleOnlyViewHolder(view)
    }

}
