/*
 * Declares the typed binding for the inbox message item layout, exposing status and title text
 * views and a bindable NotificationItem. The inflate and bind overloads without a component
 * argument forward to deprecated twins with DataBindingUtil's default component. Those twins call
 * ViewDataBinding with R.layout.item_db_inbox_message. A subclass implements setItem and fills the
 * views from the item.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.service.NotificationItem;

public abstract class ItemDbInboxMessageBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView status;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Notification shown by this item; written by the subclass setItem and returned by getItem.
     */
    @Bindable
    protected NotificationItem mItem;

    /**
     * status comes before title. Both are text views, so a subclass passing them swapped would
     * compile and show each value in the other view.
     */
    protected ItemDbInboxMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatTextView status, AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.status = status;
        this.title = title;
    }

    public abstract void setItem(@Nullable NotificationItem item);

    @Nullable
    public NotificationItem getItem() {
        return mItem;
    }

    @NonNull
    public static ItemDbInboxMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and supplies the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbInboxMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDbInboxMessageBinding>inflateInternal(inflater, R.layout.item_db_inbox_message, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDbInboxMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbInboxMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent and false give a detached view with no parent layout params.
        return ViewDataBinding.<ItemDbInboxMessageBinding>inflateInternal(inflater, R.layout.item_db_inbox_message, null, false, component);
    }

    @NonNull
    public static ItemDbInboxMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbInboxMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from item_db_inbox_message.
        return (ItemDbInboxMessageBinding)bind(component, view, R.layout.item_db_inbox_message);
    }
}
