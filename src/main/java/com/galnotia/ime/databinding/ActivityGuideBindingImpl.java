/*
 * Implements the guide screen's binding: a static table maps each view id to a slot in the array
 * mapBindings fills, and the constructors hand those slots to the base fields. setGuide stores the
 * entity, sets dirty bit 0x1 and requests a rebind, while invalidateAll sets bit 0x2.
 * executeBindings later takes and clears the flags under the lock and, when either bit is set,
 * enables each step button only while its step is not done and hides the terms panel once
 * permission is granted.
 */
package com.galnotia.ime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galnotia.ime.BR;
import com.galnotia.ime.R;
import com.galnotia.ime.app.entity.GuideEntity;

/**
 * The guide's binding, in the form ActivityTypeFaceBindingImpl has. guide drives the views: a step's
 * button is enabled until that step is done, and the terms panel shows until they are agreed.
 */
public class ActivityGuideBindingImpl extends ActivityGuideBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root layout.
        sViewsWithIds.put(R.id.btn_step1, 1);
        sViewsWithIds.put(R.id.btn_step2, 2);
        sViewsWithIds.put(R.id.layout_permission, 3);
        sViewsWithIds.put(R.id.txt_content, 4);
        sViewsWithIds.put(R.id.btn_cancel, 5);
        sViewsWithIds.put(R.id.btn_agree, 6);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Bit 0x1 is guide, bit 0x2 a full rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityGuideBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityGuideBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor's order differs from the slot numbers, so slot 6 (btn_agree) goes
        // first and slot 1 (btn_step1) third.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR, so an earlier 0x1 bit is dropped; 0x2 alone still passes the
                // 0x3 mask in executeBindings.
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
        // Any id other than guide returns false, telling the caller the variable was not applied.
        if (BR.guide == variableId) {
            setGuide((GuideEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGuide(@Nullable GuideEntity Guide) {
        this.mGuide = Guide;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.guide);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable fields are tracked, so this never marks the
        // binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means a setGuide arriving during this pass sets a fresh bit
            // and is handled by the next rebind.
            mDirtyFlags = 0;
        }
        GuideEntity guide = mGuide;
        // After setGuide alone the flags are 0x1, and 0x1 & 0x3 is nonzero, so the views update.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null guide counts as nothing done yet.
            boolean step1IsOK = guide != null && guide.getStep1IsOK();
            boolean step2IsOK = guide != null && guide.getStep2IsOK();
            boolean permissionIsOk = guide != null && guide.getPermissionIsOk();
            // Example: step1IsOK true and step2IsOK false leave btnStep1 disabled and btnStep2
            // enabled.
            this.btnStep1.setEnabled(!step1IsOK);
            this.btnStep2.setEnabled(!step2IsOK);
            this.layoutPermission.setVisibility(permissionIsOk ? View.GONE : View.VISIBLE);
        }
    }
}
