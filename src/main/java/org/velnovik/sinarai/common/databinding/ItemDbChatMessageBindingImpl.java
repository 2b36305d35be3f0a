/*
 * Writes a ChatMessage's text, timestamp and attachment flag into the chat item layout.
 * Construction maps six views, then clears the tags and calls invalidateAll to schedule the first
 * pass. Four of the views come from binding tags; cardView and sender are located by resource id
 * through sViewsWithIds. setMessage raises its dirty bit and schedules a rebind. executeBindings
 * takes and clears the flags under a lock, reads the message fields when the message is non-null,
 * and pushes them to body, date and the attachment icon.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.BR;
import org.velnovik.sinarai.common.R;

public class ItemDbChatMessageBindingImpl extends ItemDbChatMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // cardView and sender have ids but no expressions, so mapBindings finds them by id and
        // stores them at indices 4 and 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardView, 4);
        sViewsWithIds.put(R.id.sender, 5);
    }
    /**
     * Kept private because only its visibility helper is driven, from message.hasAttachment.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView attachmentIcon;
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public ItemDbChatMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 root FrameLayout, 1 attachment icon, 2 body, 3 date, 4 cardView, 5 sender.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDbChatMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order matches the parent constructor: body from index 2, cardView from 4, date from
        // 3, sender from 5.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Only the views found through binding tags get their tags cleared; cardView and sender
        // were found by id.
        this.body.setTag(null);
        this.date.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.attachmentIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[1];
        this.attachmentIcon.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate bit. It falls inside the 0x6 mask, so the first pass
                // writes every bound view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the BR id. Any other id returns false, and a value of the wrong class
        // throws at its cast.
        if (BR.user == variableId) {
            setUser((org.velnovik.sinarai.common.service.User) variable);
        }
        else if (BR.message == variableId) {
            setMessage((org.velnovik.sinarai.common.service.ChatMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable org.velnovik.sinarai.common.service.User User) {
        this.mUser = User;
    }
    public void setMessage(@Nullable org.velnovik.sinarai.common.service.ChatMessage Message) {
        this.mMessage = Message;
        synchronized(this) {
            // 0x2 is the message bit. For example, 0x2 & 0x6 = 0x2, which is non-zero, so body,
            // date and the icon are refreshed on the next pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot and clear share the setters' lock, so a message set mid-pass raises a
            // new bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When message is null these defaults stand: null texts and false for the attachment
        // helper.
        boolean messageHasAttachment = false;
        java.lang.String messageTimestamp = null;
        org.velnovik.sinarai.common.service.ChatMessage message = mMessage;
        java.lang.String messageMessage = null;

        // Mask 0x6 is the message bit 0x2 plus the invalidate bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {

                if (message != null) {
                    // read message.hasAttachment
                    messageHasAttachment = message.getHasAttachment();
                    // read message.timestamp
                    messageTimestamp = message.getTimestamp();
                    // read message.message
                    messageMessage = message.getMessage();
                }
        }
        // Uses the same mask as the reads, so views change only when their values were just
        // recomputed.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.body, messageMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, messageTimestamp);
            org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.attachmentIcon, messageHasAttachment);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): message
        flag 2 (0x4L): null
    flag mapping end*/
}
