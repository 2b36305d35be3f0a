/*
 * Binds one Demand, the layout variable service, onto a card. Its title goes to the title view,
 * its description goes through DBExtensions.stripHtmlText into the description view, and purchase
 * is only located and cast. Setting the variable or invalidating sets bits in mDirtyFlags and
 * requests a rebind. executeBindings clears the bits under the lock, reads both strings and writes
 * both views together.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.velnovik.sinarai.common.BR;
import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.utils.DBExtensions;

/**
 * Shows service.title in title and the description without HTML tags. The purchase view has no
 * expression; the item manager sets its click.
 */
public class ItemDbServiceBindingImpl extends ItemDbServiceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // purchase has no binding expression, so it is located by id in slot 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.purchase, 3);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemDbServiceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are four slots: the root card at 0, title at 1, description at 2, and purchase at
        // 3, the last of which is found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDbServiceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order of description, purchase, title, so the indices
        // are 2, 3, 1.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        // Only the tagged bound views have their tags cleared. purchase was found by id and is
        // left as it is.
        this.description.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: the rebind-all bit 0x2 replaces a pending
                // service bit, which executeBindings treats the same way.
                mDirtyFlags = 0x2L;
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
        // Returns false for any other variable id. A value of another type throws
        // ClassCastException at the cast, and null is accepted.
        if (BR.service == variableId) {
            setService((org.velnovik.sinarai.common.service.Demand) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setService(@Nullable org.velnovik.sinarai.common.service.Demand Service) {
        // The service is stored before bit 0x1 is set, so the rebind requested afterwards reads
        // the new value.
        this.mService = Service;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.service);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under one lock means a setService during this pass sets a
        // new bit and schedules another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String serviceTitle = null;
        java.lang.String serviceDescription = null;
        boolean serviceDescriptionJavaLangObjectNull = false;
        java.lang.String serviceDescriptionJavaLangObjectNullServiceDescription = null;
        org.velnovik.sinarai.common.service.Demand service = mService;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null service leaves both strings null. For example, service = null yields a
                // null title and, after the fallback below, an empty description.
                if (service != null) {
                    // read service.title
                    serviceTitle = service.getTitle();
                    // read service.description
                    serviceDescription = service.getDescription();
                }


                // read service.description != null
                serviceDescriptionJavaLangObjectNull = (serviceDescription) != (null);
                // read service.description ?? ""
                serviceDescriptionJavaLangObjectNullServiceDescription = ((serviceDescriptionJavaLangObjectNull) ? (serviceDescription) : (""));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // stripHtmlText always receives a non-null string here, and an empty one when the
            // description is missing.
            DBExtensions.stripHtmlText(this.description, serviceDescriptionJavaLangObjectNullServiceDescription);
            TextViewBindingAdapter.setText(this.title, serviceTitle);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): service
        flag 1 (0x2L): null
    flag mapping end*/
}
