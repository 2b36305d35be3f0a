/*
 * Callback receiving a clicked item with its holder and adapter position.
 */
package remi.lib.support.adapters.mvt;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener<T, VH extends RecyclerView.ViewHolder> {
    void onItemClick(VH holder, T item, int position);
}
