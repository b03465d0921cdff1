package com.galnotia.ime.view.keyboard;

import android.content.Context;
import android.graphics.Typeface;

import skin.SkinManager;

import com.galnotia.ime.Const;

/**
 * How key previews look and behave: shown or not (pref show_preview), how long one lingers after
 * its key is released, its vertical offset, typeface and the skin's popup colours.
 */
public class KeyPreviewDrawParams {
    private static final int DEFAULT_LINGER_TIMEOUT = 50;

    private final Context mContext;
    private boolean mPopupEnabled;
    private int mLingerTimeout = DEFAULT_LINGER_TIMEOUT;
    private int mVisibleOffset;
    private Typeface mTypeFace;
    private int mTextColor;
    private int mTextColorPressed;
    private int mBackgroundColor;

    public KeyPreviewDrawParams(Context context) {
        mContext = context;
        mPopupEnabled = Const.Companion.getShowPreview();
        mTypeFace = SkinManager.typeface;
        onChangeNightMode();
    }

    public boolean isPopupEnabled() {
        return mPopupEnabled;
    }

    public void setPopupEnabled(boolean enabled, int lingerTimeout) {
        mPopupEnabled = enabled;
        mLingerTimeout = lingerTimeout;
    }

    public int getLingerTimeout() {
        return mLingerTimeout;
    }

    /**
     * Pixels from the key's top edge to the preview's bottom edge; negative moves it up.
     */
    public int getVisibleOffset() {
        return mVisibleOffset;
    }

    public void setVisibleOffset(int visibleOffset) {
        mVisibleOffset = visibleOffset;
    }

    public Typeface getTypeFace() {
        return mTypeFace;
    }

    public void setTypeFace(Typeface typeFace) {
        mTypeFace = typeFace;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public int getTextColorPressed() {
        return mTextColorPressed;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * Reads the popup colours of the skin again, as they are for the current night mode.
     */
    public void onChangeNightMode() {
        SkinManager skinManager = SkinManager.getInstance(mContext);
        mTextColor = skinManager.getSkinColor("PopFont", true);
        mTextColorPressed = skinManager.getSkinColor("PopFont", false);
        mBackgroundColor = skinManager.getSkinColor("popBg", false);
    }
}
