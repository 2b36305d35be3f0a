package org.velnovik.sinarai.mana.ui.fragments

import org.velnovik.sinarai.mana.domain.HealthStatus

import remi.lib.support.adapters.ConvenientArrayListAdapter

class HealthStatusAdapter :
    ConvenientArrayListAdapter() {
    /**
     * A HealthStatus row's id is made of its which and dataSource values, so the phone and gadget
     * rows of one kind differ and ids stay fixed while the data behind them changes.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return when (item) {
            is HealthStatus -> (item.which * 2 + item.dataSource).toLong()
            else -> super.getItemId(position)
        }
    }
}
