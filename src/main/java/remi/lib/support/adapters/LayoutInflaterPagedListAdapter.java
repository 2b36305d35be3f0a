/*
 * Paged list adapter that inflates each row from a layout id chosen by view type, then lets the
 * subclass wrap the inflated view in its holder. Subclasses supply the layout mapping and the
 * holder creation.
 */
package remi.lib.support.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LayoutInflaterPagedListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends PagedListAdapter<T, VH> {

    private LayoutInflater layoutInflater;

    protected LayoutInflaterPagedListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);

    }

    protected LayoutInflaterPagedListAdapter(@NonNull AsyncDifferConfig<T> config) {
        super(config);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is taken from the first parent's context and reused for every later row.
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout params resolve.
        View view = layoutInflater.inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(parent, view, viewType);
    }

    protected abstract int getLayoutId(int viewType);



    protected abstract VH createViewHolder(ViewGroup parent, View itemView,
                                           int viewType);
}
