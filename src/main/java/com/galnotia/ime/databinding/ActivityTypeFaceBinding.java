package com.galnotia.ime.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotia.ime.app.entity.TypeFaceEntity;

/**
 * The binding of activity_type_face, as the data-binding compiler would generate it. The font list (view
 * id fontRV) is the field RV, the name TypeFaceActivity reads.
 */
public abstract class ActivityTypeFaceBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView RV;

    @Bindable
    protected TypeFaceEntity mTypeFace;

    protected ActivityTypeFaceBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView RV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.RV = RV;
    }

    public abstract void setTypeFace(@Nullable TypeFaceEntity typeFace);
}
