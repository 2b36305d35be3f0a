/*
 * Declares the typed binding for the chat-message item layout. It exposes body, date and sender
 * text views, a card view, and two bindable variables: a ChatMessage and a User. The inflate and
 * bind overloads without a component argument forward to deprecated twins using DataBindingUtil's
 * default component. Those twins call ViewDataBinding with R.layout.item_db_chat_message. A
 * subclass implements setMessage and setUser and decides which views each variable drives.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.service.ChatMessage;
import org.velnovik.sinarai.common.service.User;

public abstract class ItemDbChatMessageBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView body;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatTextView date;

    @NonNull
    public final AppCompatTextView sender;

    /**
     * Message whose text, timestamp and attachment flag fill the item; getMessage returns it.
     */
    @Bindable
    protected ChatMessage mMessage;

    /**
     * User variable, stored by the subclass setUser and returned by getUser.
     */
    @Bindable
    protected User mUser;

    /**
     * A subclass must pass body, cardView, date and sender in this positional order. Three are
     * text views, so swapping two would compile but show the wrong text.
     */
    protected ItemDbChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatTextView body, CardView cardView, AppCompatTextView date, AppCompatTextView sender
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.body = body;
        this.cardView = cardView;
        this.date = date;
        this.sender = sender;
    }

    public abstract void setMessage(@Nullable ChatMessage message);

    @Nullable
    public ChatMessage getMessage() {
        return mMessage;
    }

    public abstract void setUser(@Nullable User user);

    @Nullable
    public User getUser() {
        return mUser;
    }

    @NonNull
    public static ItemDbChatMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Lets the caller choose the parent and whether to attach, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbChatMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDbChatMessageBinding>inflateInternal(inflater, R.layout.item_db_chat_message, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDbChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbChatMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Null parent and false return the item view detached, without parent layout params.
        return ViewDataBinding.<ItemDbChatMessageBinding>inflateInternal(inflater, R.layout.item_db_chat_message, null, false, component);
    }

    @NonNull
    public static ItemDbChatMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbChatMessageBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from item_db_chat_message.
        return (ItemDbChatMessageBinding)bind(component, view, R.layout.item_db_chat_message);
    }
}
