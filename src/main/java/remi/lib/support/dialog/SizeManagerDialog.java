package remi.lib.support.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dialog whose window takes a fixed share of the screen width (at most 400dp) and wraps its
 * content's height, on a transparent window background so the layout's own background shows.
 * The size is applied in onStart, so subclasses may request window features and set their
 * content in their constructors.
 */
public class SizeManagerDialog extends Dialog {
    private static final float WIDTH_FRACTION = 0.9f;
    private static final int MAX_WIDTH_DP = 400;

    public SizeManagerDialog(@NonNull Context context) {
        super(context);
    }

    public SizeManagerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public SizeManagerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window == null) return;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = (int) Math.min(metrics.widthPixels * WIDTH_FRACTION, MAX_WIDTH_DP * metrics.density);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
