/*
 * Base for one kind of list item: it reports view type and stable id, creates and binds view
 * holders, and holds a click listener and its adapter.
 */
package remi.lib.support.adapters.mvt;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemManager<T, VH extends RecyclerView.ViewHolder> {

    private int mViewType = 0;

    public RecyclerView.Adapter adapter;
    private ItemClickListener<T,VH> itemClickListener;

    public ItemManager() {
    }

    public ItemManager(int viewType) {
        this.mViewType = viewType;
    }

    public void setItemClickListener(ItemClickListener<T,VH> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemClickListener<T, VH> getItemClickListener() {
        return itemClickListener;
    }

    public void setViewType(int viewType) {
        this.mViewType = viewType;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Default returns the one fixed type for every item; MultiViewTypeHelper calls this with
     * position -1 and a null item when attaching without view types, so overrides must accept
     * that.
     */
    public int getViewType(int position, T item) {
        return mViewType;
    }

    public long getItemId(int position, T item) {
        return RecyclerView.NO_ID;
    }

    public abstract VH onCreateViewHolder(
            ViewGroup parent, int viewType, LayoutInflater layoutInflater);

    public abstract void onBindViewHolder(VH holder, T item, int position);
}
