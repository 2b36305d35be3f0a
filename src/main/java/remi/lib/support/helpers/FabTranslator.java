/*
 * Slides a target view off the bottom of the screen while a RecyclerView scrolls down, and back
 * when it scrolls up, by animating translationY between 0 and maxTY. maxTY comes from the view's
 * on-screen position, which is known only after layout, so hide and show wait for a global layout
 * pass while it is still 0. targetY holds the last requested end position, so repeated scroll
 * events in the same direction start no new animation. startListening attaches the scroll
 * listener; stopListening removes it and cancels any running animation.
 */
package remi.lib.support.helpers;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import remi.lib.support.utils.StatusBarUtils;

public class FabTranslator {
    private String TAG = "FabTranslator";
    private RecyclerView recyclerView;
    private View targetView;
    private FloatEvaluator floatEvaluator;
    private ObjectAnimator animator;
    private float maxTY;
    /**
     * Last requested end translation: 0 when shown, maxTY when hidden.
     */
    private float targetY;

    public FabTranslator(RecyclerView recyclerView, View targetView) {
        this.recyclerView = recyclerView;
        this.targetView = targetView;
        floatEvaluator = new FloatEvaluator();
    }

    public void hide(boolean animate) {
        // maxTY stays 0 until computed from the laid-out view. Without animation, wait for a
        // layout pass, then snap into place.
        if (!animate && maxTY == 0f) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so it runs only on the first layout pass after
                    // registration.
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    computeMaxTY();
                    targetView.setTranslationY(targetY = maxTY);
                }
            });
        } else {
            computeMaxTY();
            animate(true);
        }
    }

    public void show(boolean animate) {
        if (animate && maxTY == 0f) {
            targetView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    computeMaxTY();
                    targetView.setTranslationY(targetY = 0f);
                }
            });
        } else
            animate(false);
    }

    private void animate(boolean hide) {
        float targetY = hide ? maxTY : 0f;
        // Repeated requests for the same end return here. For example, scrolling down with dy 5, 8
        // and 12 starts one hide animation, and the two later calls do nothing.
        if (this.targetY == targetY)
            return;
        this.targetY = targetY;
        if (animator != null)
            animator.cancel();
        // The animation starts from the current translationY, so reversing direction mid-animation
        // continues from the view's present position instead of jumping.
        animator = ObjectAnimator.ofObject(targetView, "translationY", floatEvaluator, targetView.getTranslationY(), targetY);
        animator.setDuration(200);
        animator.start();
    }

    public void startListening() {
        // Removing first keeps a second startListening call from registering the listener twice.
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public void stopListening() {
        recyclerView.removeOnScrollListener(onScrollListener);
        if (animator != null)
            animator.cancel();
    }

    private void computeMaxTY() {
        // 0 means not yet computed; once set, the value is kept for the life of this object.
        if (maxTY != 0f)
            return;
        // For example, a screen height of 1920 px, a view top at y 1700 and a nav bar height of 96
        // give maxTY = 1920 - 1700 + 96 = 316.
        int[] location = new int[2];
        targetView.getLocationOnScreen(location);
        int y = location[1];
        // distance from the view's top to the bottom of the screen, including the navigation bar
        maxTY = targetView.getContext().getResources().getDisplayMetrics().heightPixels - y + StatusBarUtils.getNavBarHeight(targetView.getContext());
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            computeMaxTY();
            // A positive dy hides the view; zero or negative dy shows it.
            animate(dy > 0);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
}
