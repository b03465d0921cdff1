/*
 * Holds the values used to lay out and draw the bottom tool view. The constructor reads the
 * background drawable and the icon and font colours from SkinManager, stores the size and keyboard
 * type given by the caller, copies the current shared typeface, and takes the side margins from
 * Const for the current orientation. Everything is captured once at construction. The getters
 * return those stored values, and the setters replace them one by one without recomputing anything
 * else.
 */
package com.galnotia.ime.view.bottomtoolview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import skin.SkinManager;

import com.galnotia.ime.Const;
import com.galnotia.ime.Trime;
import com.galnotia.ime.enums.KeyboardType;

import java.util.Objects;

public final class BottomToolViewParams {
    //背景资源
    private Drawable mBtmBackgroundImg;
    //ICON默认颜色
    private int mBtmSvgNormalColor=0;
    //ICON点击颜色
    private int   mBtmSvgPressedColor=0;
    //字体默认颜色
    private int mBtmFontNormalColor=0;
    //字体点击颜色
    private int mBtmFontPressedColor=0;

    /**
     * Width and height are stored as given; nothing here checks or scales them.
     */
    private int mWidth=0;

    private int mHeight=0;

    private int minKeyBoardHeight=0;

    private Typeface mTypeface;

    /**
     * The margins reflect Trime.isLandscape as it was when the object was built. After a rotation,
     * build a new instance or use the setters.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBtm;

    private KeyboardType keyboardType;

    private SkinManager config;

    /**
     * All skin values come from the SkinManager instance for the given context, so a later skin
     * change is not seen by an existing instance.
     */
    public BottomToolViewParams(Context mContext,int width,int height,int minKeyBoardHeight,
                                KeyboardType keyboardType) {

        config = SkinManager.getInstance(mContext);

        mBtmBackgroundImg = config.getSkinDrawable("bottom_tool_view");
        // The boolean picks the colour state. The value read with true goes into the normal field,
        // and the value read with false goes into the pressed field; the font pair below follows
        // the same rule.
        mBtmSvgNormalColor= config.getSkinColor("BOTTOM_VIEW_SVG", true);
        mBtmSvgPressedColor= config.getSkinColor("BOTTOM_VIEW_SVG", false);
        mBtmFontNormalColor = config.getSkinColor("BOTTOM_VIEW_FONT", true);
        mBtmFontPressedColor = config.getSkinColor("BOTTOM_VIEW_FONT", false);

        mWidth=width;
        mHeight=height;
        this.minKeyBoardHeight=minKeyBoardHeight;
        this.keyboardType=keyboardType;

        Objects.requireNonNull(config);
        // Copies the reference held in the static SkinManager.typeface at this moment. Assigning a
        // new typeface there later does not update this object unless setTypeface is called.
        mTypeface = SkinManager.typeface;

        marginLeft=Const.Companion.getTempKbPaddingLeft(Trime.isLandscape);
        // The top margin always starts at 0. Only the left, right and bottom margins come from
        // Const.
        marginTop=0;
        marginRight=Const.Companion.getTempKbPaddingRight(Trime.isLandscape);
        marginBtm=Const.Companion.getTempKbPaddingBtm(Trime.isLandscape);
    }

    public Drawable getBtmBackgroundImg() {
        return mBtmBackgroundImg;
    }

    public int getBtmFontNormalColor() {
        return mBtmFontNormalColor;
    }

    public int getBtmFontPressedColor() {
        return mBtmFontPressedColor;
    }

    public int getBtmSvgNormalColor() {
        return mBtmSvgNormalColor;
    }

    public int getBtmSvgPressedColor() {
        return mBtmSvgPressedColor;
    }

    public int getHeight() {
        return mHeight;
    }

    public KeyboardType getKeyboardType() {
        return keyboardType;
    }

    public int getMarginBtm() {
        return marginBtm;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMinKeyBoardHeight() {
        return minKeyBoardHeight;
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Like the other setters, this only overwrites the stored field. Any view already laid out
     * from the old value is not redrawn by this class.
     */
    public void setBtmBackgroundImg(Drawable mBtmBackgroundImg) {
        this.mBtmBackgroundImg = mBtmBackgroundImg;
    }

    public void setBtmFontNormalColor(int mBtmFontNormalColor) {
        this.mBtmFontNormalColor = mBtmFontNormalColor;
    }

    public void setBtmFontPressedColor(int mBtmFontPressedColor) {
        this.mBtmFontPressedColor = mBtmFontPressedColor;
    }

    public void setBtmSvgNormalColor(int mBtmSvgNormalColor) {
        this.mBtmSvgNormalColor = mBtmSvgNormalColor;
    }

    public void setBtmSvgPressedColor(int mBtmSvgPressedColor) {
        this.mBtmSvgPressedColor = mBtmSvgPressedColor;
    }

    public void setHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setKeyboardType(KeyboardType keyboardType) {
        this.keyboardType = keyboardType;
    }

    public void setMarginBtm(int marginBtm) {
        this.marginBtm = marginBtm;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMinKeyBoardHeight(int minKeyBoardHeight) {
        this.minKeyBoardHeight = minKeyBoardHeight;
    }

    public void setTypeface(Typeface mTypeface) {
        this.mTypeface = mTypeface;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
