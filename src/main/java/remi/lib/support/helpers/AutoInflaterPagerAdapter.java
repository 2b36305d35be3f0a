/*
 * Supplies ViewPager pages by inflating one layout per position through createView. By default it
 * keeps each inflated view in a SparseArray keyed by position, so a later instantiateItem call for
 * that position reattaches the same view instead of inflating it again. Subclasses provide
 * getLayoutId and bindView. bindView receives a flag saying whether the view came from the cache,
 * so one-time setup can be skipped. destroyItem only detaches the view from the container, so
 * cached views stay in the array.
 */
package remi.lib.support.helpers;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public abstract class AutoInflaterPagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    /**
     * Cache of page views keyed by adapter position; entries are added but never removed in this
     * class.
     */
    private SparseArray<View> views = new SparseArray<>();
    /**
     * Turning this off later leaves existing entries in place; they are just no longer read or
     * added.
     */
    private boolean useCache = true;

    public AutoInflaterPagerAdapter() {

    }

    public AutoInflaterPagerAdapter(boolean useCache) {
        this.useCache = useCache;

    }

    public SparseArray<View> getCachedViews() {
        return views;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is the page view itself, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view;
        boolean reused = false;
        if (useCache && views.get(position) != null) {
            view = views.get(position);
            // A cached view may still be attached to an earlier container, and addView on a view
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
            reused = true;
        } else {
            view = createView(container, position);
            if (useCache)
                views.put(position, view);
        }

        addToContainer(container ,view);
        bindView(view, position, reused);

        return view;
    }

    protected void addToContainer(ViewGroup container, View view) {
        container.addView(view);
    }

    public View createView(ViewGroup parent, int position) {
        // Created lazily from the first container's context and reused for all later pages.
        if (inflater == null)
            inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false, so the view gets the parent's layout params but is returned
        // unattached for addToContainer to add.
        return inflater.inflate(getLayoutId(position), parent, false);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public abstract void bindView(View view, int position, boolean reused);

    public abstract int getLayoutId(int position);
}
