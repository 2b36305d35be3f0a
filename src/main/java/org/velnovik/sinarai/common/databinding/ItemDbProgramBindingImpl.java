/*
 * Binds one UserProgram, the layout variable program, onto a card: the nested program's name goes
 * to title, the timestamp to date, and the status resource to status. Setting the variable or
 * invalidating sets bits in mDirtyFlags and requests a rebind. executeBindings then takes and
 * clears the bits under the lock, reads every value from the program, and writes the views in one
 * step.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.velnovik.sinarai.common.BR;
import org.velnovik.sinarai.common.utils.DBExtensions;

/**
 * Shows program.program.name in title, program.timestamp in date and the checked/unchecked text
 * of program.statusRes in status.
 */
public class ItemDbProgramBindingImpl extends ItemDbProgramBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // This layout has no included layouts and no id-only views, so both tables are null and
        // every slot is found through its binding tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemDbProgramBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root card, 1 is title, 2 is date, 3 is status.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDbProgramBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are cast in the superclass's parameter order, which is date, status, title, so the
        // indices run 2, 3, 1.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.date.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.status.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 replaces any pending bit with the rebind-all bit, and
                // executeBindings handles both bits the same way.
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
        // Other variable ids return false. A value of the wrong type fails the cast with
        // ClassCastException, while null passes the cast.
        if (BR.program == variableId) {
            setProgram((org.velnovik.sinarai.common.service.UserProgram) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProgram(@Nullable org.velnovik.sinarai.common.service.UserProgram Program) {
        // The program is stored before bit 0x1 is set, so the rebind that requestRebind schedules
        // reads the new value from mProgram.
        this.mProgram = Program;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.program);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so a setProgram during this pass
        // sets a fresh bit and triggers another rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String programTimestamp = null;
        int programStatusRes = 0;
        org.velnovik.sinarai.common.service.SimpleProgram programProgram = null;
        java.lang.String programProgramName = null;
        org.velnovik.sinarai.common.service.UserProgram program = mProgram;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null program, the timestamp and nested program stay null and statusRes
                // stays 0. A non-null program whose nested program is null still yields a date and
                // a status, but a null title.
                if (program != null) {
                    // read program.timestamp
                    programTimestamp = program.getTimestamp();
                    // read program.statusRes
                    programStatusRes = program.getStatusRes();
                    // read program.program
                    programProgram = program.getProgram();
                }


                if (programProgram != null) {
                    // read program.program.name
                    programProgramName = programProgram.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.date, programTimestamp);
            // statusRes is 0 only when program is null, and resText needs a real resource.
            if (program != null) DBExtensions.resourceText(this.status, programStatusRes);
            TextViewBindingAdapter.setText(this.title, programProgramName);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): program
        flag 1 (0x2L): null
    flag mapping end*/
}
