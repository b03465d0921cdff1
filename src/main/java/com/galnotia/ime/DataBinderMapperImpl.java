/*
 * Maps layout ids and root-view tags to the two generated binding classes. getDataBinder first
 * translates a layout id through INTERNAL_LAYOUT_ID_LOOKUP into a local number. It then checks the
 * root view's tag against that layout's expected tag before constructing the binding. getLayoutId
 * works the other way, from tag to layout id, and BR_NAMES turns binding variable ids back into
 * names.
 */
package com.galnotia.ime;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galnotia.ime.databinding.ActivityGuideBindingImpl;
import com.galnotia.ime.databinding.ActivityTypeFaceBindingImpl;

import java.util.HashMap;

/**
 * The app's binding mapper, as the data-binding compiler would generate it for its two data-binding
 * layouts. A layout's root must carry the tag "layout/&lt;name&gt;_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYGUIDE = 1;

    private static final int LAYOUT_ACTIVITYTYPEFACE = 2;

    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    private static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<>(2);

    private static final SparseArray<String> BR_NAMES = new SparseArray<>(3);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide, LAYOUT_ACTIVITYGUIDE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_type_face, LAYOUT_ACTIVITYTYPEFACE);
        LAYOUT_IDS.put("layout/activity_guide_0", R.layout.activity_guide);
        LAYOUT_IDS.put("layout/activity_type_face_0", R.layout.activity_type_face);
        BR_NAMES.put(BR._all, "_all");
        BR_NAMES.put(BR.guide, "guide");
        BR_NAMES.put(BR.typeFace, "typeFace");
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get gives 0 for an unknown id, and the local numbers start at 1, so any
        // other layout falls through to null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Both layouts need their tag on the root view, so a null tag fails before the switch
            // is reached.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_ACTIVITYGUIDE:
                    if ("layout/activity_guide_0".equals(tag)) {
                        return new ActivityGuideBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_guide is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYTYPEFACE:
                    if ("layout/activity_type_face_0".equals(tag)) {
                        return new ActivityTypeFaceBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_type_face is invalid. Received: " + tag);
            }
        }
        // Null tells the caller that this mapper has no binding for the layout.
        return null;
    }

    /**
     * Neither layout is a merge layout, so no binding is made from several root views.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
        // A null or unknown tag gives 0; a found id is unboxed.
        return id == null ? 0 : id;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get gives null for any id other than 0, 1 and 2.
        return BR_NAMES.get(localId);
    }
}
