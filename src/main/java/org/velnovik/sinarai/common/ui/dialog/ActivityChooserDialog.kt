/*
 * Shows a bottom sheet with a three-column grid of resolved activities, each with its icon and
 * label loaded from the package manager. Tapping a cell closes the sheet and passes that
 * ResolveInfo to the supplied listener.
 */
package org.velnovik.sinarai.common.ui.dialog

import android.content.Context
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.velnovik.sinarai.common.R
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager

class ActivityChooserDialog(
    context: Context, items: List<ResolveInfo>, private val itemClickListener: (resolveInfo: ResolveInfo) -> Unit
) : BottomSheetDialog(context) {

    private val listView = RecyclerView(context)

    private val mPackageManager = context.packageManager

    /**
     * Registers ActivityInfoItemManager to bind ResolveInfo items.
     */
    private val adapter = ConvenientArrayListAdapter().apply {
        attachItemManager(ResolveInfo::class.java, ActivityInfoItemManager(), 1)
    }

    /**
     * Items are inserted once here; no other member of this class changes the list.
     */
    init {
        setContentView(listView)
        listView.setBackgroundColor(Color.WHITE)
        listView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        listView.adapter = adapter

        adapter.insertItems(items)
    }

    inner class ActivityInfoItemManager :
        LayoutInflaterItemManager<ResolveInfo, ActivityViewHolder>(R.layout.item_activity_info, 1) {

        /**
         * The click listener is set again on every bind, so a recycled cell reports the item it
         * currently shows.
         */
        override fun onBindViewHolder(holder: ActivityViewHolder, t: ResolveInfo, position: Int) {
            holder.imageView.setImageDrawable(t.loadIcon(mPackageManager))
            holder.title.text = t.loadLabel(mPackageManager)
            holder.itemView.setOnClickListener {
                // The sheet closes before the listener runs.
                dismiss()
                itemClickListener(t)
            }
        }

        override fun createViewHolder(view: View, viewType: Int): ActivityViewHolder = ActivityViewHolder(view)
    }

    inner class ActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<AppCompatImageView>(R.id.imageView)
        val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    }
}
