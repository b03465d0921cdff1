package com.galnotia.ime.view.keyboard;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnotia.ime.Const;
import com.galnotia.ime.R;
import com.galnotia.ime.Trime;

import java.util.HashMap;

/**
 * Shows the enlarged label of a pressed key above it, moves it while its hint is dragged, and
 * takes it away. One preview view is made per key and kept for the next press; the placer view
 * holds the ones on screen.
 */
public class KeyPreviewChoreographer {
    private final KeyPreviewDrawParams mParams;
    private final HashMap<Key, View> mPreviewViews = new HashMap<>();
    private DrawingPreviewPlacerView mPlacerView;

    public KeyPreviewChoreographer(KeyPreviewDrawParams params) {
        mParams = params;
    }

    /**
     * Shows the key's preview just above the key. originCoords is the keyboard view's corner in
     * the window. Previews are plain views in the placer and look the same with or without
     * hardware acceleration.
     */
    public void placeAndShowKeyPreview(Key key, int[] originCoords, DrawingPreviewPlacerView placerView,
                                       boolean withHardwareAcceleration, Keyboard keyboard) {
        mPlacerView = placerView;
        View preview = mPreviewViews.get(key);
        if (preview == null) {
            preview = LayoutInflater.from(placerView.getContext()).inflate(R.layout.keyboard_key_preview, placerView, false);
            mPreviewViews.put(key, preview);
        }
        final int width = key.getWidth();
        final int height = keyboard.getMoreKeysTextViewHeight() > 0 ? keyboard.getMoreKeysTextViewHeight() : key.getHeight();
        final String label = key.getDrawLabel(keyboard.isShifted());
        TextView textView = preview.findViewById(R.id.key_preview_text);
        textView.setText(label);
        textView.setSelected(false);
        textView.setWidth(width);
        textView.setMinHeight(height);
        textView.setTextSize(keyboard.getMoreKeysTextSize());
        textView.setTypeface(mParams.getTypeFace());
        // Selected text, shown while the hint is dragged far enough, takes the pressed colour.
        textView.setTextColor(Const.Companion.getColorStateList(mParams.getTextColor(), mParams.getTextColorPressed(),
                -android.R.attr.state_selected, android.R.attr.state_selected));
        TextView hintView = preview.findViewById(R.id.key_preview_hint);
        hintView.setText(key.getHintLabel());
        hintView.setTextColor(mParams.getTextColor());
        hintView.setVisibility(TextUtils.isEmpty(key.getHintLabel()) ? View.INVISIBLE : View.VISIBLE);
        // The label is kept on the view, so a drag can put it back after showing the hint.
        preview.setTag(label);
        preview.setBackground(Const.Companion.getVector(R.drawable.key_preview_background_new, mParams.getBackgroundColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            preview.setForeground(Trime.isNightMode ? placerView.getContext().getResources().getDrawable(R.drawable.ic_shadow) : null);
        }
        preview.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        place(preview, key, originCoords, 0, 0);
        placerView.showPreviewView(key, preview);
    }

    /**
     * Moves the key's preview by (dx, dy) from its place while its hint is dragged. With
     * showPopKey the preview shows the hint, selected, as the text a release would type.
     */
    public void updateShowingKeyPreview(Key key, int[] originCoords, int dx, int dy, boolean showPopKey) {
        final View preview = mPreviewViews.get(key);
        if (preview == null || preview.getParent() == null || !key.isPreviewIsDrag()) {
            return;
        }
        TextView textView = preview.findViewById(R.id.key_preview_text);
        textView.setText(showPopKey ? key.getHintLabel() : (String) preview.getTag());
        textView.setSelected(showPopKey);
        place(preview, key, originCoords, dx, dy);
    }

    /**
     * Previews go at once; there is no dismiss animation.
     */
    public void dismissKeyPreview(Key key, boolean withAnimation) {
        if (mPlacerView != null) {
            mPlacerView.dismissPreviewView(key);
        }
    }

    private void place(View preview, Key key, int[] originCoords, int dx, int dy) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) preview.getLayoutParams();
        // Centred over the key, its bottom edge at the key's top plus the visible offset.
        preview.setX(originCoords[0] + key.getX() + (key.getWidth() - lp.width) / 2 + dx);
        preview.setY(originCoords[1] + key.getY() + mParams.getVisibleOffset() - lp.height + dy);
    }
}
