/*
 * Item manager that inflates one layout resource per holder and leaves building the holder from
 * the inflated view to subclasses.
 */
package remi.lib.support.adapters.mvt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutInflaterItemManager<T, VH extends RecyclerView.ViewHolder>
        extends ItemManager<T, VH> {

    private int mLayoutId = 0;

    public LayoutInflaterItemManager() {
    }

    public LayoutInflaterItemManager(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public LayoutInflaterItemManager(int layoutId, int viewType) {
        super(viewType);
        this.mLayoutId = layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        // attachToRoot is false so the parent supplies layout params without the view being added
        // to it; the RecyclerView attaches it later.
        return createViewHolder(layoutInflater.inflate(getLayoutId(viewType), parent, false), viewType);
    }

    public int getLayoutId(int viewType) {
        return mLayoutId;
    }

    public abstract VH createViewHolder(View view, int viewType);
}
