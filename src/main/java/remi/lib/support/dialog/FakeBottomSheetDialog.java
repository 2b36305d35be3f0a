/*
 * Imitates a dialog with a bottom sheet added directly to the activity's content view instead of a
 * separate window. The constructor requires an Activity, adds itself full-size to
 * android.R.id.content and pads the content by the bottom window inset. It also registers a
 * callback that turns slide offsets into background dim and, once the sheet is hidden, notifies
 * the dismiss listener and removes the sheet from its parent. show hides the keyboard, expands
 * later, takes focus and handles Back. dismiss restores saved system UI flags before hiding, and
 * hiding triggers the removal.
 */
package remi.lib.support.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import remi.lib.support.bottomsheet.BottomSheetLayout;
import remi.lib.support.utils.AndyUtils;
import remi.lib.support.utils.StatusBarUtils;

public class FakeBottomSheetDialog extends BottomSheetLayout {

    private final String TAG = "FakeBottomSheet";
    /**
     * Integer rather than int, so null means whiteStatusBar never saved flags and dismiss leaves
     * them alone.
     */
    private Integer defaultWindowFlags;
    private OnDismissListener onDismissListener;
    private boolean cancelable = true;

    public interface OnDismissListener {
        void onDismiss();
    }

    private Activity activity;
    public FakeBottomSheetDialog(@NonNull Context context) {
        super(context);
        // super(context) has already inflated the sheet by the time a non-Activity context is
        // rejected here.
        if(context instanceof Activity) {
            activity = (Activity) context;
        } else {
            throw new IllegalArgumentException("Context must be of type Activity");
        }
        ViewGroup root = activity.findViewById(android.R.id.content);
        // MATCH_PARENT for both width and height, so the sheet covers the whole content area.
        root.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            // setContentPaddingInset pads the content view, so setContentView must have been
            // called before insets are dispatched to the root.
            int inset = StatusBarUtils.getWindowInsetBottomPadding(getContext(), insets);
            if(inset == 0) {
                requestFocus();
            }
            setContentPaddingInset(inset);
            Log.i(TAG, "onApplyWindowInsets:a " + insets.getSystemWindowInsetBottom());
            return insets;
        });
        registerBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (slideOffset >= -1 && slideOffset <= 1) {
                    // Offsets arrive already clamped to [-1, 1], and negative ones are shifted up
                    // by one, so -0.25 becomes a dim fraction of 0.75 while 0.4 stays 0.4.
                    if (slideOffset < 0) {
                        slideOffset += 1.0f;
                    }
                    setDimFraction(slideOffset);
                }
            }

            @Override
            public void onStateChanged(int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if(onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                    // Clears the root's insets listener before leaving it, so the detached sheet
                    // stops receiving insets; the parent is the content root it was added to in
                    // the constructor.
                    ViewCompat.setOnApplyWindowInsetsListener((View) getParent(), null);
                    ((ViewGroup)getParent()).removeView(FakeBottomSheetDialog.this);
                } else if(newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ViewCompat.requestApplyInsets(FakeBottomSheetDialog.this);
                }
            }
        });
        setDimFraction(0f);
    }

    protected void setContentPaddingInset(int inset) {
        getContentView().setPadding(0,0,0, inset);
    }

    public FakeBottomSheetDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FakeBottomSheetDialog setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getBehavior().setPeekHeight(getBottomSheet().getMeasuredHeight());
    }

    @Override
    public void show() {
        AndyUtils.hideKeyboard(activity);
        // The expansion runs later on the UI thread, after this call returns, and asks for insets
        // again so the bottom padding is current.
        post(() -> {
            super.show();
            ViewCompat.requestApplyInsets(FakeBottomSheetDialog.this);
            setFocusableInTouchMode(true);
            requestFocus();
        });
        setFocusableInTouchMode(true);
        requestFocus();
        // Back is consumed even when the sheet is not cancelable, and the key listener gets events
        // only while this view has focus.
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)  {
                if(cancelable) {
                    dismiss();
                }
                return true;
            }
            return false;
        });
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Takes focus back whenever it is lost so the Back handler keeps receiving keys.
        if (!gainFocus) {
            requestFocus();
        }
    }

    public void belowStatusBar() {
        getBottomSheet().setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()), 0, 0);
        requestLayout();
    }

    public void whiteStatusBar() {
        // Saves the current flags before darkening the status bar so dismiss can restore them;
        // below API 23 nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            defaultWindowFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            StatusBarUtils.setDarkStatusBar(activity);
        }
    }

    @Override
    public void dismiss() {
        AndyUtils.hideKeyboard(activity);
        // Hideable must be true for STATE_HIDDEN to be reached, and reaching it is what detaches
        // the sheet.
        getBehavior().setHideable(true);
        if (defaultWindowFlags != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(defaultWindowFlags);
        }
        super.dismiss();
    }
}
