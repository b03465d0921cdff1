/*
 * A FrameLayout subclass that adds no behaviour. Its three constructors pass straight to
 * FrameLayout's, so it can be created in code or inflated from layout XML with attributes and a
 * default style.
 */
package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MainKeyboardFrame extends FrameLayout {
    public MainKeyboardFrame(@NonNull Context context) {
        super(context);
    }

    public MainKeyboardFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainKeyboardFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
