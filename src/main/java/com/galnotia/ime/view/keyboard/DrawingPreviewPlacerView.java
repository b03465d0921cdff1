package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * A full-window layer above the keyboard, added to the window's content by the keyboard view. It
 * holds what must draw over the keys (composition, hand-writing view, size frame, more-keys panel)
 * and the key previews, which it tracks by key. Its children place themselves in window
 * coordinates. It takes no touch itself, so touches fall through to the keyboard.
 */
public class DrawingPreviewPlacerView extends FrameLayout {
    private final int[] mKeyboardViewOrigin = new int[2];
    private final HashMap<Key, View> mPreviewViews = new HashMap<>();

    /**
     * attrs are those of the keyboard view that creates this layer. None applies here, so that
     * view's id, padding and background are not copied.
     */
    public DrawingPreviewPlacerView(Context context, AttributeSet attrs) {
        super(context);
    }

    /**
     * The keyboard view's top-left corner in the window.
     */
    public void setKeyboardViewGeometry(int[] originCoords) {
        mKeyboardViewOrigin[0] = originCoords[0];
        mKeyboardViewOrigin[1] = originCoords[1];
    }

    /**
     * Adds the view once; a view that another parent holds is moved here.
     */
    public void addChildView(View view) {
        if (view == null || view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }

    public void removeChildView(View view) {
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    /**
     * Shows preview as the key's preview, replacing any other view shown for that key.
     */
    public void showPreviewView(Key key, View preview) {
        final View old = mPreviewViews.put(key, preview);
        if (old != null && old != preview) {
            removeChildView(old);
        }
        addChildView(preview);
    }

    public void dismissPreviewView(Key key) {
        removeChildView(mPreviewViews.remove(key));
    }

    /**
     * Removes every key preview; the other children stay.
     */
    public void removeAllPreviewView() {
        for (View preview : mPreviewViews.values()) {
            removeChildView(preview);
        }
        mPreviewViews.clear();
    }
}
