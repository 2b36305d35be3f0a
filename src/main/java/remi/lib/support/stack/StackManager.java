/*
 * Keeps the ordered list of pages shown by one activity, with the last entry as the page in front,
 * and works with a StackManagerLayout that performs the adding, removing and animation.
 * importStack inflates a page, wires it to this manager and layout, notifies lifecycle observers,
 * records it and asks the layout to import it, undoing the record on refusal. The package-private
 * onRemovedFromStack methods trim the list, and the onForeground, onBackground and onDismiss
 * methods fan events out to observers. setStackManagerLayout must be called before importStack,
 * which dereferences the layout.
 */
package remi.lib.support.stack;

import android.content.Intent;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StackManager {
    /**
     * Guards lifecycleObservers during registration and each notification loop.
     */
    private final Object lock = new Object();
    private AppCompatActivity activity;
    private StackManagerLayout stackManagerLayout;
    /**
     * Index 0 is the first page and the last index is the page in front.
     */
    private List<StackLayout> stackLayouts = new ArrayList<>();
    private List<StackLifecycleObserver> lifecycleObservers = new ArrayList<>();
    private LayoutInflater layoutInflater;

    public StackManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    /**
     * Only the first layout is accepted and later calls are ignored, so the manager stays bound to
     * one layout and is set as that layout's manager once.
     */
    public void setStackManagerLayout(StackManagerLayout stackManagerLayout) {
        if (this.stackManagerLayout != null)
            return;
        this.stackManagerLayout = stackManagerLayout;
        this.stackManagerLayout.setManager(this);
    }

    /**
     * This function may or may not be successful in importing the layout. If it fails generally the
     * backstack is full and no more can be imported
     */
    public @Nullable
    <T extends StackLayout> T importStack(ImportOption importOption) {
        // The inflater is created on the first import and reused afterwards.
        if (layoutInflater == null)
            layoutInflater = LayoutInflater.from(activity);

        // Returns null before inflating anything when the layout reports it cannot take another
        // page.
        if (!stackManagerLayout.canAddStack())
            return null;

        // attachToRoot is false, so the view is not yet a child of the layout; the inflated root
        // must be a StackLayout or the cast throws ClassCastException.
        StackLayout stackLayout = (StackLayout) layoutInflater.inflate(importOption.getLayoutRes(), stackManagerLayout, false);
        stackLayout.setStackManager(this);
        stackLayout.setManagerLayout(stackManagerLayout);

        // Observers see the page before it enters the list or the layout, so getCount does not
        // include it yet.
        synchronized (lock) {
            for (int i = 0; i < lifecycleObservers.size(); i++) {
                lifecycleObservers.get(i).onCreated(stackLayout, importOption);
            }
        }

        // Adding first makes getViewOnTop return this page during importStackLayout; if the import
        // is refused the entry is removed and null returned, although observers already received
        // onCreated.
        stackLayouts.add(stackLayout);
        if (!stackManagerLayout.importStackLayout(stackLayout, importOption.isAnimateable(), importOption.isRemovePreviousPage(), importOption.getExtras())) {
            stackLayouts.remove(stackLayout);
            return null;
        }

        // Unchecked cast: if T does not match the inflated root's class, the ClassCastException
        // surfaces at the caller's assignment.
        return (T) stackLayout;
    }

    public void registerLifecyleObserver(StackLifecycleObserver lifecycleObserver) {
        synchronized (lock) {
            lifecycleObservers.add(lifecycleObserver);
        }
    }

    /**
     * Pages are asked from bottom to top and the first one returning true ends the search.
     */
    public boolean handleActivityResult(int reqCode, int resultCode, Intent data) {
        for (int i = 0; i < stackLayouts.size(); i++) {
            if (stackLayouts.get(i).handlesActivityResult(reqCode, resultCode, data))
                return true;
        }
        return false;
    }

    /**
     * If false is returned, you should call super.onBackPressed
     */
    public boolean handleBackPress() {

        // The front page gets the first chance; after that a single remaining page is never
        // popped, so false tells the activity to handle back itself, and with no pages
        // popBackStack also returns false.
        StackLayout viewOnTop = getViewOnTop();
        if (viewOnTop != null && viewOnTop.handleBackPress())
            return true;

        if (getCount() == 1)
            return false;
        else
            return popBackStack();
    }

    public boolean handleIntent(Intent intent) {
        for (int i = 0; i < stackLayouts.size(); i++) {
            if (stackLayouts.get(i).handlesIntent(intent))
                return true;
        }
        return false;
    }

    /**
     * Pop the front view.
     */
    public boolean popBackStack() {
        // Deletes the top page with animation through the layout; this method does not change
        // stackLayouts itself.
        StackLayout lastStackLayout = getViewOnTop();
        if (lastStackLayout == null)
            return false;

        stackManagerLayout.deleteStackLayout(lastStackLayout, true);
        return true;
    }

    /**
     * Bring the first StackLayout back to front by removing every layout above it
     */
    public void bringHomeToFront() {
        // Example with pages A, B, C, D: C and B are deleted without animation, then D, the top,
        // is deleted with animation, leaving A; with two pages only the top is deleted.
        if (stackLayouts.size() <= 1)
            return;

        /*
        Delete all layouts between current layout and first layout
         */

        for (int i = stackLayouts.size() - 2; i >= 1; i--) {
            StackLayout stackLayout = stackLayouts.get(i);
            stackManagerLayout.deleteStackLayout(stackLayout, false);
        }

        StackLayout stackLayout = getViewOnTop();
        stackManagerLayout.deleteStackLayout(stackLayout, true);
    }

    /**
     * Removes the last entry and throws IndexOutOfBoundsException when the list is empty.
     */
    void onRemovedFromStack() {
        stackLayouts.remove(stackLayouts.size() - 1);
    }

    /**
     * Removes the given page wherever it sits in the list; nothing happens if it is absent.
     */
    void onRemovedFromStack(StackLayout stackLayout) {
        stackLayouts.remove(stackLayout);
    }

    public int getCount() {
        return stackLayouts.size();
    }

    public StackLayout getViewOnTop() {
        if (stackLayouts.isEmpty())
            return null;
        return stackLayouts.get(stackLayouts.size() - 1);
    }

    /**
     * Returns the page just beneath the front one, or null when fewer than two pages exist.
     */
    @Nullable
    public StackLayout getWaitingView() {
        if (stackLayouts.size() < 2)
            return null;
        return stackLayouts.get(stackLayouts.size() - 2);
    }

    /**
     * Notifies every observer while holding the lock, so observers registered concurrently wait
     * until the loop ends.
     */
    void onForeground(StackLayout layout) {
        synchronized (lock) {
            for (StackLifecycleObserver lifecycleObserver : lifecycleObservers) {
                lifecycleObserver.onForeground(layout);
            }
        }
    }

    void onBackground(StackLayout layout) {
        synchronized (lock) {
            for (StackLifecycleObserver lifecycleObserver : lifecycleObservers) {
                lifecycleObserver.onBackground(layout);
            }
        }
    }

    void onDismiss(StackLayout layout) {
        synchronized (lock) {
            for (StackLifecycleObserver lifecycleObserver : lifecycleObservers) {
                lifecycleObserver.onDismissed(layout);
            }
        }
    }

    public interface StackLifecycleObserver {
        void onCreated(StackLayout layout, ImportOption importOption);

        void onForeground(StackLayout layout);

        void onBackground(StackLayout layout);

        void onDismissed(StackLayout layout);
    }

    public static class BaseLifecycleObserver implements StackLifecycleObserver {

        @Override
        public void onCreated(StackLayout layout, ImportOption importOption) {

        }

        @Override
        public void onForeground(StackLayout layout) {

        }

        @Override
        public void onBackground(StackLayout layout) {

        }

        @Override
        public void onDismissed(StackLayout layout) {

        }
    }

    /**
     * Counts pages created minus pages dismissed and reports each change as previous and current;
     * two creations then one dismissal report 0 to 1, 1 to 2, then 2 to 1.
     */
    public static abstract class StackCounterObserver extends BaseLifecycleObserver {

        private AtomicInteger atomicInteger = new AtomicInteger(0);

        @Override
        public void onCreated(StackLayout layout, ImportOption importOption) {
            onCountChanged(atomicInteger.getAndIncrement(), atomicInteger.get());
        }

        @Override
        public void onDismissed(StackLayout layout) {
            onCountChanged(atomicInteger.getAndDecrement(), atomicInteger.get());
        }

        /**
         * Remember this function won't get called on onForegrounds, onBackgrounds.
         * Only on creation and dismiss
         */
        public abstract void onCountChanged(int prevCount, int currentCount);
    }
}
