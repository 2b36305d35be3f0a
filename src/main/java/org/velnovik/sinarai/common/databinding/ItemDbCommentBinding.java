/*
 * Declares the typed binding for the comment item layout, exposing dateKey and title text views
 * and a bindable NeoComment. The inflate and bind overloads without a component argument forward
 * to deprecated twins with DataBindingUtil's default component. Those twins reach ViewDataBinding
 * with R.layout.item_db_comment. A subclass provides setComment and maps the comment fields onto
 * views.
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
import org.velnovik.sinarai.common.service.NeoComment;

public abstract class ItemDbCommentBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView dateKey;

    @NonNull
    public final AppCompatTextView title;

    /**
     * Comment that fills the item; only the subclass setComment writes it, and getComment returns
     * it.
     */
    @Bindable
    protected NeoComment mComment;

    /**
     * dateKey comes before title. Both are text views, so a subclass that swaps them compiles but
     * binds the wrong view.
     */
    protected ItemDbCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatTextView dateKey, AppCompatTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.dateKey = dateKey;
        this.title = title;
    }

    public abstract void setComment(@Nullable NeoComment comment);

    @Nullable
    public NeoComment getComment() {
        return mComment;
    }

    @NonNull
    public static ItemDbCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Keeps the caller's parent and attach choice and adds the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ItemDbCommentBinding>inflateInternal(inflater, R.layout.item_db_comment, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDbCommentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbCommentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with false yields a detached view with no parent layout params.
        return ViewDataBinding.<ItemDbCommentBinding>inflateInternal(inflater, R.layout.item_db_comment, null, false, component);
    }

    @NonNull
    public static ItemDbCommentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemDbCommentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only for a view inflated from item_db_comment.
        return (ItemDbCommentBinding)bind(component, view, R.layout.item_db_comment);
    }
}
