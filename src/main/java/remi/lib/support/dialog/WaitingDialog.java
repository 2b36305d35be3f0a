/*
 * Shows a waiting message with an optional cancel button, built on SizeManagerDialog. Each
 * constructor forwards to the matching superclass constructor and then runs init, which drops the
 * title bar, inflates the layout, finds the views and makes the button cancel the dialog. The
 * button's visibility follows the cancelable flag only when the three-argument constructor or
 * setCancelable sets it; otherwise the layout decides.
 */
package remi.lib.support.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import remi.lib.support.R;
import remi.lib.support.utils.Theme;

public class WaitingDialog extends SizeManagerDialog {
    private TextView title;
    private TextView waitTextView;
    private TextView cancelButton;

    public WaitingDialog(Context context) {
        super(context);
        init(context);
    }

    public WaitingDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public WaitingDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
        cancelButton.setVisibility(cancelable?View.VISIBLE:View.GONE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // Keeps the button in step with the flag, so a non-cancelable dialog offers no button to
        // cancel.
        cancelButton.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    public void setMessage(@StringRes int res) {
        // Resolves the string resource and delegates, so both overloads set the same text view.
        setMessage(getContext().getString(res));
    }

    public void setMessage(CharSequence message) {
        waitTextView.setText(message);
    }

    private void init(Context context) {
        // Must run before setContentView, which is why init does it first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_waiting);

        title = findViewById(R.id.title);
        waitTextView = findViewById(R.id.waitTextView);
        cancelButton = findViewById(R.id.cancel_button);

        // The button cancels, so an OnCancelListener passed to the constructor is invoked before
        // the dialog is dismissed.
        cancelButton.setOnClickListener(v -> cancel());
        cancelButton.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
    }

    public void setLayoutDirection(int layoutDirection) {
        // View.setLayoutDirection exists only from API 17, so older devices keep the layout's own
        // direction.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            findViewById(R.id.parentPanel).setLayoutDirection(layoutDirection);
        }
    }
}
