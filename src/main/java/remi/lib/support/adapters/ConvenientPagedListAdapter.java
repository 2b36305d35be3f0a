/*
 * Paged list adapter that shows extra footer objects after the paged items. View creation, binding
 * and view types go through a MultiViewTypeHelper that reads items via this adapter's getItem, so
 * footers are handled like any other item. A load-more footer is added, refreshed or removed from
 * DataSourceStatus updates. When the data source is replaced, the current footers are parked in
 * tempFooters and removed from view. They come back once the new list inserts items at position 0.
 * ListDataViewModel.setAdapter wires both exposed observers.
 */
package remi.lib.support.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import remi.lib.support.adapters.mvt.ItemManager;
import remi.lib.support.adapters.mvt.LoadMoreObject;
import remi.lib.support.adapters.mvt.MultiViewTypeHelper;
import remi.lib.support.adapters.mvt.SupportsMultiViewType;
import remi.lib.support.common.DataSourceStatus;

public class ConvenientPagedListAdapter extends PagedListAdapter
        implements SupportsMultiViewType, DataSourceStatusObserver, DataSourceObserver {

    /**
     * Items count as the same only when they are the identical object, and their contents as the
     * same when equals holds. An equal but new instance is therefore treated as a removal plus an
     * insertion.
     */
    public static final DiffUtil.ItemCallback itemCallback = new DiffUtil.ItemCallback() {
        @Override
        public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return oldItem == newItem;
        }

        @Override
        public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
            return oldItem.equals(newItem);
        }

    };

    /**
     * The helper gets no list of its own. Its item lookups go through this adapter's getItem,
     * which also covers footer positions.
     */
    private MultiViewTypeHelper multiViewTypeHelper = new MultiViewTypeHelper(this) {
        @Override
        public Object getItem(int position) {
            return ConvenientPagedListAdapter.this.getItem(position);
        }
    };
    /**
     * Holds footers while a replaced data source's list is reloading, until onAddFooters puts them
     * back.
     */
    private List<Object> tempFooters = new ArrayList<>();
    /**
     * Footers sit after the paged items. A footer at index i has adapter position
     * super.getItemCount() + i.
     */
    private List<Object> footers = new ArrayList<>();
    private LoadMoreObject loadMoreObject;


    public ConvenientPagedListAdapter() {
        this(itemCallback);
    }

    /**
     * This constructor, also reached from the no-argument one, registers the observer that
     * restores held footers. With the config constructor they stay in tempFooters.
     */
    public ConvenientPagedListAdapter(@NonNull DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);

        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // An insertion at position 0 marks the first items of a new list arriving. At that
                // point the parked footers are appended after them.
                if (positionStart == 0 && itemCount > 0) {
                    onAddFooters();
                }
            }
        });
    }


    public ConvenientPagedListAdapter(@NonNull AsyncDifferConfig config) {
        super(config);
    }


    @SuppressWarnings("unchecked")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup viewGroup, int viewType) {
        return multiViewTypeHelper.onCreateViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        multiViewTypeHelper.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // The total counts the paged items plus the footers; super.getItemCount() alone counts
        // only the paged items.
        return super.getItemCount() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the paged items map into footers. For example, with 20 paged items,
        // position 21 returns footers.get(1).
        if (position >= super.getItemCount())
            return footers.get(position - super.getItemCount());
        return super.getItem(position);
    }

    @Override
    public int getItemViewType(int position) {
        return multiViewTypeHelper.getItemViewType(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position, Object item) {
        return multiViewTypeHelper.getItemViewType(position, item);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the manager matched to the item, footers included, or else from the
        // base adapter's default.
        Object item = getItem(position);
        ItemManager manager = getItemManagerByObject(item);
        if (manager != null)
            return manager.getItemId(position, item);
        return super.getItemId(position);
    }

    public MultiViewTypeHelper getMultiViewTypeHelper() {
        return this.multiViewTypeHelper;
    }

    @Override
    public <T extends ItemManager> T attachItemManager(@Nullable Class itemClass, T itemManager,
                                                       int... viewTypes) {
        return multiViewTypeHelper.attachItemManager(itemClass, itemManager, viewTypes);
    }

    @Override
    public void detachItemManager(@Nullable Class itemClass, @Nullable ItemManager itemManager,
                                  int... viewTypes) {
        multiViewTypeHelper.detachItemManager(itemClass, itemManager, viewTypes);
    }

    @Nullable
    @Override
    public <T extends ItemManager> T getItemManagerByObject(Object item) {
        return multiViewTypeHelper.getItemManagerByObject(item);
    }

    @Nullable
    @Override
    public <T extends ItemManager> T getItemManagerByViewType(int viewType) {
        return multiViewTypeHelper.getItemManagerByViewType(viewType);
    }

    private void ensureLoadMoreObject() {
        // Created once and reused, so footers.contains and indexOf can find the same instance
        // later.
        if (loadMoreObject == null)
            loadMoreObject = createLoadMoreObject();
    }

    /**
     * Subclasses may override this to supply their own load-more object.
     */
    protected LoadMoreObject createLoadMoreObject() {
        return new LoadMoreObject();
    }

    public void addFooter(Object object) {
        addFooter(footers.size(), object);
    }

    public void addFooter(int index, Object object) {
        footers.add(index, object);
        // The footer index is shifted by the paged item count to give the adapter position.
        notifyItemInserted(super.getItemCount() + index);

    }

    public void removeFooter(Object object) {
        // A footer that isn't present is ignored.
        int index = footers.indexOf(object);
        if (index >= 0) {
            footers.remove(index);
            notifyItemRemoved(super.getItemCount() + index);
        }

    }

    protected void onClearFooters() {
        // Current footers are copied aside before clearFooters empties them, so they can be
        // restored after the new list loads.
        tempFooters.addAll(footers);
        clearFooters();
    }

    protected void onAddFooters() {

        int count = tempFooters.size();
        if (count > 0) {
            footers.addAll(tempFooters);
            // Restored footers are reported as one range starting right after the current paged
            // items.
            notifyItemRangeInserted(super.getItemCount(), count);

            tempFooters.clear();
        }
    }

    public void clearFooters() {
        int itemCount = footers.size();
        if (itemCount > 0) {
            footers.clear();
            // The removed range starts at the first footer position, which is the paged item
            // count.
            notifyItemRangeRemoved(super.getItemCount(), itemCount);
        }
    }

    private Observer<DataSourceStatus> dataSourceStatusObserver =
            new Observer<DataSourceStatus>() {
                @Override
                public void onChanged(DataSourceStatus dataSourceStatus) {
                    PagedList currentList = getCurrentList();
                    // Status updates that arrive before any list has been submitted are ignored.
                    if (currentList == null)
                        return;
                    if (dataSourceStatus.hasMore()) {
                        // If the load-more footer is already shown, only its status changes and
                        // its row is redrawn in place. Otherwise it is created if needed and
                        // inserted as the first footer.
                        if (loadMoreObject != null &&
                                footers.contains(loadMoreObject)) {
                            loadMoreObject.setStatus(dataSourceStatus);
                            notifyItemChanged(ConvenientPagedListAdapter.super.getItemCount()
                                    + footers.indexOf(loadMoreObject));
                        } else {
                            ensureLoadMoreObject();
                            loadMoreObject.setStatus(dataSourceStatus);
                            addFooter(0, loadMoreObject);
                        }
                    } else {
                        // When no more pages are expected, the load-more footer is removed if it
                        // is showing.
                        if (loadMoreObject != null &&
                                footers.contains(loadMoreObject)) {
                            removeFooter(loadMoreObject);
                        }
                    }
                }
            };

    /**
     * Any new data source parks the current footers through onClearFooters.
     */
    private Observer<DataSource> dataSourceObserver = dataSource -> ConvenientPagedListAdapter.this.onClearFooters();

    @Override
    public Observer<DataSourceStatus> getDataSourceStatusObserver() {
        return dataSourceStatusObserver;
    }

    @Override
    public Observer<DataSource> getDataSourceObserver() {
        return dataSourceObserver;
    }
}
