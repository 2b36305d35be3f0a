/*
 * Backs a RecyclerView with a mutable list of arbitrary objects. View creation, binding, view
 * types and stable ids are handed to a MultiViewTypeHelper built on that same list. Item managers
 * attached by class or view type decide how each object is shown. Every mutating method changes
 * the list first and then sends the matching RecyclerView notification, so the positions it
 * reports describe the list after the change.
 */
package remi.lib.support.adapters;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import remi.lib.support.adapters.mvt.ItemManager;
import remi.lib.support.adapters.mvt.MultiViewTypeHelper;
import remi.lib.support.adapters.mvt.SupportsMultiViewType;

public class ConvenientArrayListAdapter extends RecyclerView.Adapter implements SupportsMultiViewType {


    private ArrayList<Object> items = new ArrayList<>();

    /**
     * Receives the same list instance that this adapter mutates, so both always agree on the
     * positions of items.
     */
    private MultiViewTypeHelper multiViewTypeHelper = new MultiViewTypeHelper(items, this);

    public List<Object> getItems() {
        // Read-only view: callers can't change the list behind the adapter's back and skip the
        // notifications.
        return Collections.unmodifiableList(items);
    }

    public void insertItem(int index, Object item) {
        items.add(index, item);

        notifyItemInserted(index);
    }

    public void addItem(Object item) {
        insertItem(items.size(), item);
    }

    public void insertItems(List<?> list) {
        insertItems(items.size(), list);
    }

    public void removeItems(Collection<?> list) {
        // removeAll drops every element equal to any member of the collection, possibly at
        // scattered positions, so a full refresh follows instead of per-item removals.
        items.removeAll(list);
        notifyDataSetChanged();

    }


    public boolean contains(Object object) {
        return items.contains(object);
    }


    /**
     * Adds a range of items to the end of the underlying list of the adapter.
     *
     * @param more objects to be added to the underlying list.
     */
    public <T> void insertItems(T... more) {
        insertItems(items.size(), Arrays.asList(more));
    }

    public void insertItems(int index, List<?> list) {
        // Reports one contiguous range starting at index; for example, index 3 with 2 new items
        // reports positions 3 and 4 as inserted.
        int count = list.size();
        items.addAll(index, list);
        notifyItemRangeInserted(index, count);
    }

    public void removeItem(Object item) {
        // The position is looked up before removal so the notification carries the old index. An
        // absent item (-1) leaves both the list and the view untouched.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(item);
            notifyItemRemoved(position);
        }

    }

    public void removeItemAt(int index) {
        // An out-of-range index throws from ArrayList before any notification is sent.
        items.remove(index);
        notifyItemRemoved(index);

    }

    public void clearItems() {
        // An already empty list sends no refresh.
        if (items.isEmpty())
            return;
        items.clear();

        notifyDataSetChanged();
    }


    /*
    *
    * ============================================================================================
    * RECYCLER VIEW ADAPTER SUPPORT
    * ============================================================================================
    *
    * */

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
    public long getItemId(int position) {
        // A manager matched to the item supplies the stable id. Without one, the base adapter's
        // default id is used.
        Object item = getItem(position);
        ItemManager manager = getItemManagerByObject(item);
        if (manager != null)
            return manager.getItemId(position, item);
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @SuppressWarnings("unchecked")
    public <T> T getItemCasted(int position) {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // assigns the result.
        return (T) items.get(position);
    }

    public MultiViewTypeHelper getMultiViewTypeHelper(){
        return this.multiViewTypeHelper;
    }

    @Override
    public <T extends ItemManager> T attachItemManager(@Nullable Class itemClass, T itemManager,
                                                       int... viewTypes) {
        return multiViewTypeHelper.attachItemManager(itemClass, itemManager, viewTypes);
    }

    @Override
    public void detachItemManager(
            @Nullable Class itemClass, @Nullable ItemManager itemManager, int... viewTypes) {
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

    @Override
    public int getItemViewType(int position) {
        // The view type is chosen from the item at that position, not from the position alone.
        return multiViewTypeHelper.getItemViewType(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position, Object item) {
        return multiViewTypeHelper.getItemViewType(position, item);
    }

}
