package org.velnovik.sinarai.mana.ui.fragments

import org.velnovik.sinarai.mana.domain.HealthStatus

import remi.lib.support.adapters.ConvenientArrayListAdapter

class HealthStatusAdapter :
    ConvenientArrayListAdapter() {
    /**
     * A HealthStatus row's id is its which value, so ids stay fixed while the data behind it
     * changes.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return when (item) {
            is HealthStatus -> item.which.toLong()
            else -> super.getItemId(position)
        }
    }
}
