/*
 * Holds the settings StackManager.importStack uses to add a page: the layout resource to inflate,
 * optional extras handed to the page, whether the change is animated, true unless a constructor
 * says otherwise, and whether the page currently in front is removed. setRemovePreviousPage
 * returns this so it can be chained after a constructor.
 */
package remi.lib.support.stack;

import androidx.annotation.LayoutRes;

import java.util.HashMap;

public class ImportOption {
    private int layoutRes;
    /**
     * Stays null unless a constructor taking extras is used; importStack passes it as-is to
     * StackManagerLayout.importStackLayout.
     */
    private HashMap<String, Object> extras;
    private boolean animate = true;
    private boolean removePreviousPage = false;

    public ImportOption(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public ImportOption(@LayoutRes int layoutRes, HashMap<String, Object> extras) {
        this.layoutRes = layoutRes;
        this.extras = extras;
    }

    public ImportOption(@LayoutRes int layoutRes, boolean animate) {
        this.layoutRes = layoutRes;
        this.animate = animate;
    }

    public ImportOption(@LayoutRes int layoutRes, boolean animate, HashMap<String, Object> extras) {
        this.layoutRes = layoutRes;
        this.animate = animate;
        this.extras = extras;
    }

    /**
     * Add this flag only if you want to remove layout currently on foreground.
     */
    public ImportOption setRemovePreviousPage(boolean removePreviousPage) {
        this.removePreviousPage = removePreviousPage;
        return this;
    }

    public boolean isRemovePreviousPage() {
        return removePreviousPage;
    }

    public boolean isAnimateable() {
        return animate;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }
}
