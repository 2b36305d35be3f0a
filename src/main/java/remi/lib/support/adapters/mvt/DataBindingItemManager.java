/*
 * Item manager whose view holders wrap a data binding: it inflates the layout through
 * DataBindingUtil, keeps the binding in the holder, and passes that binding to the subclass's bind
 * method on every bind.
 */
package remi.lib.support.adapters.mvt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class DataBindingItemManager<T, VB extends ViewDataBinding>
        extends LayoutInflaterItemManager<T, DataBindingItemManager.DBViewHolder<VB>> {

    public DataBindingItemManager() {
    }

    public DataBindingItemManager(int layout) {
        super(layout);
    }

    public DataBindingItemManager(int layoutId, int viewType) {
        super(layoutId, viewType);
    }

    /**
     * Overrides the inherited inflate path, so createViewHolder below is not reached from here and
     * its null result is not used by this class.
     */
    @Override
    public DBViewHolder<VB> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater layoutInflater) {
        return new DBViewHolder<>(DataBindingUtil.inflate(layoutInflater, getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(DBViewHolder<VB> holder, T item, int position) {
        bind(holder, holder.getDataBinding(), item, position);
    }

    @Override
    public DBViewHolder<VB> createViewHolder(View view, int viewType) {
        return null;
    }

    public abstract void bind(DBViewHolder<VB> holder, VB dataBinding, T item, int position);

    public static class DBViewHolder <VB extends ViewDataBinding> extends RecyclerView.ViewHolder {

        private VB dataBinding;

        /**
         * The binding's root view becomes the holder's itemView.
         */
        public DBViewHolder(VB dataBinding) {
            super(dataBinding.getRoot());
            this.dataBinding = dataBinding;
        }

        public VB getDataBinding() {
            return dataBinding;
        }
    }
}
