/*
 * Shows a two-button confirmation built on SizeManagerDialog. The constructor inflates the layout,
 * finds the title, the message and both buttons, gives the buttons a selector background and wires
 * each one to call the matching ActionHandler method and then dismiss. The setters return this so
 * calls can be chained.
 */
package remi.lib.support.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import remi.lib.support.R;
import remi.lib.support.utils.Theme;

public class ConfirmDialog extends SizeManagerDialog {

    private TextView title;
    private TextView message;
    private TextView negativeButton;
    private TextView positiveButton;
    private ActionHandler actionHandler;

    public interface ActionHandler {
        void onConfirmClick();
        void onCancelClick();
    }

    public ConfirmDialog(@NonNull Context context) {
        super(context);
        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);

        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        negativeButton = findViewById(R.id.negative_button);
        positiveButton = findViewById(R.id.positive_button);

        negativeButton.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
        positiveButton.setBackground(Theme.createSelectorDrawable(Color.LTGRAY, 2));
        // The handler is read at click time, so it may be set after construction; with no handler
        // set, the button only dismisses.
        negativeButton.setOnClickListener(v -> {
            if (actionHandler != null) {
                actionHandler.onCancelClick();
            }
            dismiss();
        });
        // The handler runs before dismiss, so it sees the dialog still showing.
        positiveButton.setOnClickListener(v -> {
            if (actionHandler != null) {
                actionHandler.onConfirmClick();
            }
            dismiss();
        });
    }

    public ConfirmDialog setContentText(@StringRes int res) {
        message.setText(res);
        return this;
    }

    public ConfirmDialog setTitleText(@StringRes int res) {
        title.setText(res);
        return this;
    }

    public ConfirmDialog setContentText(CharSequence text) {
        message.setText(text);
        return this;
    }


    /**
     * GONE removes the title from the layout, not only from sight.
     */
    public ConfirmDialog hideTitle() {
        title.setVisibility(View.GONE);
        return this;
    }

    public ConfirmDialog setActionHandler(ActionHandler handler) {
        this.actionHandler = handler;
        return this;
    }

}
