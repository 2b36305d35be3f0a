/*
 * Hosts a Material BottomSheetBehavior inside a full-size FrameLayout whose background dims as the
 * sheet moves. The constructor inflates a layout into itself, and initView finds the coordinator,
 * the sheet container and an outside-touch view, then configures the behavior to move between
 * hidden and expanded and starts it hidden. State and slide events are forwarded to registered
 * callbacks, and state changes also decide whether the outside view absorbs taps. show and dismiss
 * only set the behavior state, and content views go inside the sheet container with bottom
 * gravity.
 */
package remi.lib.support.bottomsheet;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import remi.lib.support.R;

public class BottomSheetLayout extends FrameLayout {

    private CoordinatorLayout coordinator;
    private FrameLayout bottomSheet;
    private BottomSheetBehavior<FrameLayout> behavior;
    protected ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    protected int startShadowColor = 0;
    protected int endShadowColor = 0xBB000000;
    private ColorDrawable bg = new ColorDrawable(startShadowColor);
    private View contentView;
    private ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    private String TAG = "BottomSheetLayout";

    public BottomSheetLayout(Context context) {
        this(context, null);
    }
    /**
     * While clickable, this view absorbs taps outside the sheet; while not clickable, they pass
     * through to whatever is behind it.
     */
    private View touch_outside;
    private boolean outsideTouchable = false;

    /**
     * Read only in onStateChanged, so a change takes effect at the next state transition.
     */
    public void setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
    }

    public View getContentView() {
        return contentView;
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(bg);
        // attachToRoot true adds the inflated views as children of this layout, which initView
        // needs before it can find them by id.
        LayoutInflater.from(context).inflate(R.layout.bottom_sheet_content, this, true);
        initView();
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    /**
     * ArgbEvaluator interpolates each channel separately: 0 gives startShadowColor, 1 gives
     * endShadowColor and 0.5 puts every channel halfway between them.
     */
    public void setDimFraction(float dimFraction) {
        bg.setColor((Integer)argbEvaluator.evaluate(dimFraction, startShadowColor, endShadowColor));
    }

    /**
     * Removing first keeps a callback registered at most once, and registering it again moves it
     * to the end of the dispatch order.
     */
    public void registerBottomSheetCallback(BottomSheetCallback callback) {
        unregisterBottomSheetCallback(callback);
        callbacks.add(callback);
    }

    public void unregisterBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    public boolean isHidden() {
        return behavior.getState() == BottomSheetBehavior.STATE_HIDDEN;
    }

    public void setFitToContent(boolean flag) {
        behavior.setFitToContents(flag);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        params.height = flag ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        bottomSheet.setLayoutParams(params);
    }

    private void initView() {
        // Runs from both the constructor and onFinishInflate; once the coordinator is found, later
        // calls return, so the behavior and its callback are set up only once.
        if(coordinator != null) return;
        coordinator = findViewById(R.id.coordinator);
        bottomSheet = findViewById(R.id.design_bottom_sheet);
        touch_outside = findViewById(R.id.touch_outside);
        behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setHideable(true);
        // Skipping collapse and using a zero peek height make the sheet move only between hidden
        // and expanded.
        behavior.setSkipCollapsed(true);
        behavior.setPeekHeight(0);

        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Iterates over a copy so a callback may register or unregister during dispatch
                // without breaking the loop.
                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                        callback.onStateChanged(newState);
                }

                // The outside view absorbs taps only when the sheet is expanded and
                // outsideTouchable is false; every other state lets taps through.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    touch_outside.setClickable(!outsideTouchable);
                } else {
                    touch_outside.setClickable(false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Clamps to [-1, 1] before dispatch, so 1.2 becomes 1 and -1.5 becomes -1.
                float offset = slideOffset;
                if (slideOffset > 1) offset = 1;
                else if( slideOffset < -1) offset = -1;

                for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
                        callback.onSlide(bottomSheet, offset);
                }
            }
        });
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Consume touches on the sheet so they don't reach views behind it
        bottomSheet.setOnTouchListener((view, motionEvent) -> {
                return true;
            }
        );
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    // API
    public void show() {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void dismiss() {
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public boolean isShowing() {
        // True only in STATE_EXPANDED, so dragging or settling reports false here and also false
        // from isHidden.
        return behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }

    public int getState() {
        return behavior.getState();
    }

    // Content
    public View setContentView(int resource) {
        // With attachToRoot true, inflate returns the sheet container itself, so the new view is
        // taken as its last child; a merge root with several children yields only the last one.
        LayoutInflater.from(getContext()).inflate(resource, bottomSheet, true);
        View view = bottomSheet.getChildAt(bottomSheet.getChildCount() - 1);
        contentView = view;
        resolveContentViewGravity(view);
        return view;
    }

    public View setContentView(View view) {
        contentView = view;
        bottomSheet.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        resolveContentViewGravity(view);
        return view;
    }

    private void resolveContentViewGravity(View view) {
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        view.setLayoutParams(layoutParams);
    }

    public FrameLayout getBottomSheet() {
        return bottomSheet;
    }

    public View getParentView() {
        return this;
    }

    public interface BottomSheetCallback {
        void onStateChanged(int state);
        void onSlide(View bottomSheet, float slideOffset);
    }


}
