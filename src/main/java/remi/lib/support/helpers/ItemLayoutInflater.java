/*
 * Inflates getCount() item layouts straight into a ViewGroup, adding each one at
 * getIndexToAddToParent (the end by default) and binding it right away. rebindChildren binds the
 * container's existing children again by their child index.
 */
package remi.lib.support.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemLayoutInflater {
    private ViewGroup viewGroup;

    public ItemLayoutInflater(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void inflate() {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        for (int i = 0; i < getCount(); i++) {
            int layoutId = getLayoutId(i);
            View view = inflater.inflate(layoutId, viewGroup, false);
            viewGroup.addView(view, getIndexToAddToParent(viewGroup, i));
            bind(view, i);
        }
    }

    public int getIndexToAddToParent(ViewGroup viewGroup, int i) {
        return viewGroup.getChildCount();
    }

    public void rebindChildren() {
        // Binds every child at its position in the container, so children that were not added by
        // inflate, or were inserted at other indices, are bound with those indices too.
        for (int i = 0; i < viewGroup.getChildCount(); i++)
            bind(viewGroup.getChildAt(i), i);
    }

    public abstract int getCount();

    public abstract int getLayoutId(int index);

    public abstract void bind(View view, int index);
}
