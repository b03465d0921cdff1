/*
 * Abstract base of the guide screen's binding: the constructor receives each view already located
 * by the subclass and keeps it in a final field, and mGuide holds the bound GuideEntity. Setting
 * the guide and refreshing the views are left to ActivityGuideBindingImpl, while getGuide only
 * returns the stored value, which is null until a guide is set.
 */
package com.galnotia.ime.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galnotia.ime.app.entity.GuideEntity;

/**
 * The binding of activity_guide, as the data-binding compiler would generate it: one field per view with
 * an id, and the variable guide.
 */
public abstract class ActivityGuideBinding extends ViewDataBinding {
    @NonNull
    public final Button btnAgree;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final Button btnStep1;

    @NonNull
    public final Button btnStep2;

    @NonNull
    public final LinearLayout layoutPermission;

    @NonNull
    public final TextView txtContent;

    @Bindable
    protected GuideEntity mGuide;

    /**
     * The subclass passes these views in this order, taking each from its slot in the array
     * mapBindings filled.
     */
    protected ActivityGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button btnAgree, Button btnCancel, Button btnStep1, Button btnStep2,
            LinearLayout layoutPermission, TextView txtContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAgree = btnAgree;
        this.btnCancel = btnCancel;
        this.btnStep1 = btnStep1;
        this.btnStep2 = btnStep2;
        this.layoutPermission = layoutPermission;
        this.txtContent = txtContent;
    }

    public abstract void setGuide(@Nullable GuideEntity guide);

    @Nullable
    public GuideEntity getGuide() {
        return mGuide;
    }
}
