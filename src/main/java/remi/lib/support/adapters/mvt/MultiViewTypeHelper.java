/*
 * Routes RecyclerView adapter calls to item managers registered both under view type numbers and
 * under the class name of the items they handle. getItemViewType finds a manager by the item's
 * runtime class; create and bind then find it again by the view type it returned. The helper keeps
 * the item list and builds the layout inflater lazily from the first parent.
 */
package remi.lib.support.adapters.mvt;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiViewTypeHelper
        implements SupportsMultiViewType {

    private SparseArray<ItemManager> viewTypeMap = new SparseArray<>();
    /**
     * Keyed by exact class name, so an item whose class is a subclass of a registered class finds
     * no manager.
     */
    private HashMap<String, ItemManager> itemManagerFinder = new HashMap<>();
    private LayoutInflater layoutInflater;
    private RecyclerView.Adapter adapter;
    private List<?> list;

    public MultiViewTypeHelper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        list = new ArrayList<>();
    }

    public MultiViewTypeHelper(List<?> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    /**
     * Without explicit view types, the manager's default type is asked with position -1 and a null
     * item. Attaching again under an existing type or class replaces the earlier manager.
     */
    public <T extends ItemManager> T attachItemManager(Class clz, T itemManager, int... viewTypes) {
        if (viewTypes.length == 0) {
            viewTypes = new int[]{itemManager.getViewType(-1, null)};
        }

        for (int viewType : viewTypes)
            viewTypeMap.put(viewType, itemManager);
        itemManagerFinder.put(getClassKey(clz), itemManager);
        itemManager.setAdapter(adapter);

        return itemManager;
    }

    /**
     * Removes whatever is registered under those types and that class, whether or not it is the
     * given manager.
     */
    public void detachItemManager(Class clz, ItemManager itemManager, int... viewTypes) {
        if (viewTypes.length == 0) {
            viewTypes = new int[]{itemManager.getViewType(-1, null)};
        }
        for (int viewType : viewTypes)
            viewTypeMap.remove(viewType);
        itemManagerFinder.remove(getClassKey(clz));
    }

    @Override
    public int getItemViewType(int position, Object item) {
        ItemManager itemManager = getItemManagerByObject(item);
        if (itemManager == null)
            throw new IllegalStateException("No ItemManager found for class "
                    + item.getClass()
                    .getName());
        return itemManager.getViewType(position, item);
    }

    private String getClassKey(Class clz) {
        return clz.getName();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public <T extends ItemManager> T getItemManagerByObject(Object obj) {
        return (T) itemManagerFinder.get(getClassKey(obj.getClass()));
    }

    public <T extends ItemManager> T getItemManagerByViewType(int viewType) {
        return (T) viewTypeMap.get(viewType);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.getContext());
        }
        return getItemManagerByViewType(viewType)
                .onCreateViewHolder(parent, viewType, layoutInflater);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        // Lookup uses the holder's view type, which came from getItemViewType, so the item at this
        // position must still map to that manager.
        getItemManagerByViewType(holder.getItemViewType())
                .onBindViewHolder(holder, item, position);
    }

    public int getItemCount() {
        return list.size();
    }

}
