/*
 * Base class for a page that StackManager inflates and places on its stack inside a
 * StackManagerLayout. After inflation the manager hands the page itself and the layout through
 * setStackManager and setManagerLayout, which dismiss and getManagerLayout rely on. Subclasses
 * receive their extras through initializeView and can override the foreground, background,
 * dragging and dismiss hooks; onSlide forwards slide progress to registered listeners.
 * handleBackPress, handlesActivityResult and handlesIntent let a page take part in the manager's
 * dispatch.
 */
package remi.lib.support.stack;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import remi.lib.support.utils.MathUtils;

abstract public class StackLayout extends ConstraintLayout {

    /**
     * Paired directions have opposite signs, for example LTR is -1 and RTL is 1.
     */
    public static final int BTT = -2;
    public static final int LTR = -1;
    public static final int RTL = 1;
    public static final int TTB = 2;
    private StackManager stackManager;
    private Map<String, Object> extras;
    private List<StackSlideListener> slideListeners;
    /**
     * True blocks sliding; setSlideable stores the inverse of its argument here.
     */
    private boolean slideLocked;
    private StackManagerLayout managerLayout;

    public StackLayout(Context context) {
        super(context);
    }

    public StackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removing before adding keeps each listener registered once and moves a re-registered one to
     * the end, so it is notified last.
     */
    public void registerSlideListener(StackSlideListener listener) {
        if (listener == null)
            return;
        if (slideListeners == null)
            slideListeners = new ArrayList<>();
        else
            slideListeners.remove(listener);
        slideListeners.add(listener);
    }

    /**
     * The list is dropped once empty, so onSlide can return early on null.
     */
    public void unregisterSlideListener(StackSlideListener listener) {
        if (listener == null)
            return;
        if (slideListeners == null)
            return;
        slideListeners.remove(listener);
        if (slideListeners.isEmpty())
            slideListeners = null;
    }

    public void setSlideable(boolean slideable) {
        this.slideLocked = !slideable;
    }

    public boolean isSlideLocked() {
        return slideLocked;
    }

    /**
     * Returns RTL here; subclasses override to pick another direction within the annotated BTT to
     * RTL range.
     */
    public @IntRange(
            from = BTT,
            to = RTL
    )
    int getSwipeDirection() {
        return RTL;
    }

    protected void setStackManager(StackManager stackManager) {
        this.stackManager = stackManager;
    }

    protected void setManagerLayout(StackManagerLayout managerLayout) {
        this.managerLayout = managerLayout;
    }

    public StackManagerLayout getManagerLayout() {
        return managerLayout;
    }

    public StackManager getStackManager() {
        return stackManager;
    }

    /**
     * Pops whichever page is on top of the manager's stack, not necessarily this one, and needs
     * setStackManager to have been called.
     */
    public void dismiss() {
        getStackManager().popBackStack();
    }

    /**
     * Overriding subclasses must call super so getExtras returns the map; this base version always
     * returns true.
     */
    public @CallSuper
    boolean initializeView(Map<String, Object> data) {
        extras = data;
        return true;
    }

    /**
     * This function may be called at any time. It is up to the implementer to check if the stack is already dismissed or not
     */
    protected void onDismiss() {

    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Raises the page by 8 dp, converted through MathUtils.dp, so it casts a shadow over pages
     * beneath; onBackground and onBelow reset the elevation to 0.
     */
    protected void onForeground() {
        ViewCompat.setElevation(this, MathUtils.dp(8.0F));
    }

    protected void onBackground() {
        ViewCompat.setElevation(this, 0);
    }

    public void onBelow() {
        ViewCompat.setElevation(this, 0);
    }

    protected void onStartedDragging() {

    }

    /**
     * Does nothing until a listener is registered; percent, reached and targetDirection pass
     * unchanged to each listener in registration order.
     */
    protected void onSlide(float percent, boolean reached, int targetDirection) {
        if (slideListeners == null)
            return;
        // A copy, so a listener may unregister itself from onSlide.
        for (StackSlideListener listener :
                new ArrayList<>(slideListeners)) {
            listener.onSlide(this, percent, reached, targetDirection);
        }
    }

    protected void onFinishedDragging() {

    }

    protected boolean handlesActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    protected boolean handlesIntent(Intent intent) {
        return false;
    }

    /**
     * Consume the back button
     */
    public boolean handleBackPress() {
        return false;
    }

    public interface StackSlideListener {
        void onSlide(StackLayout stackLayout, float percent, boolean reached, int targetDirection);
    }
}
