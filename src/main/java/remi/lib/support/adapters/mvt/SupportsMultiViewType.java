/*
 * Contract for registering item managers by item class and view type, and for looking them up by
 * either key when an adapter needs a view type or a holder.
 */
package remi.lib.support.adapters.mvt;

public interface SupportsMultiViewType {

    /*
    *
    * Bind a ItemManager to viewType
    *
    * */
    <T extends ItemManager> T attachItemManager(Class clz, T itemManager, int... viewTypes);

    /*
    *
    * Detach a ItemManager for viewType
    *
    * */
    void detachItemManager(Class clz, ItemManager itemManager, int... viewTypes);

    int getItemViewType(int position, Object item);

    <T extends ItemManager> T getItemManagerByViewType(int viewType);

    <T extends ItemManager> T getItemManagerByObject(Object obj);

}
