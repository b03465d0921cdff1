/*
 * Holds one entry of a bottom "more" view: the text shown, its normal and pressed font colors, and
 * flags for whether the icons are English and whether the entry is checked, plus a left checked
 * color. Each of the three constructors fills a different subset of these fields, and the rest
 * keep Java defaults. Setters change any field afterward.
 */
package com.galnotia.ime.entity;

public class BottomCommonMoreViewEntity {

    /**
     * 展示的内容
     */
    private String content;
    /**
     * isEn
     * 左侧和下侧 图标是不是英文
     */
    private boolean isEn;
    /**
     * 正常字体颜色
     */
    private int fontColorNormal;

    /**
     * 按下字体颜色
     */
    private int fontColorPressed;

    /**
     * 左侧选中颜色
     */
    private int leftCheckedColor;


    /**
     * 是否选中过
     */
    private boolean isChecked;


    /**
     * Leaves isChecked false and leftCheckedColor 0.
     */
    public BottomCommonMoreViewEntity(String content, int fontColorNormal, int fontColorPressed, boolean isEn) {
        this.fontColorNormal = fontColorNormal;
        this.fontColorPressed = fontColorPressed;
        this.content = content;
        this.isEn = isEn;
    }

    /**
     * Leaves isEn false; a caller needing both the checked state and the English flag must call
     * setEn afterward.
     */
    public BottomCommonMoreViewEntity(String content, int fontColorNormal, int fontColorPressed, boolean isChecked, int leftCheckedColor) {

        this.fontColorNormal = fontColorNormal;
        this.fontColorPressed = fontColorPressed;
        this.isChecked = isChecked;
        this.content = content;
        this.leftCheckedColor = leftCheckedColor;
    }

    /**
     * Leaves isEn and isChecked false and leftCheckedColor 0.
     */
    public BottomCommonMoreViewEntity(String content, int fontColorNormal, int fontColorPressed) {
        this.fontColorNormal = fontColorNormal;
        this.fontColorPressed = fontColorPressed;
        this.content = content;
    }

    public boolean isEn() {
        return isEn;
    }

    public void setEn(boolean en) {
        isEn = en;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getLeftCheckedColor() {
        return leftCheckedColor;
    }

    public void setLeftCheckedColor(int leftCheckedColor) {
        this.leftCheckedColor = leftCheckedColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFontColorNormal() {
        return fontColorNormal;
    }

    public void setFontColorNormal(int fontColorNormal) {
        this.fontColorNormal = fontColorNormal;
    }

    public int getFontColorPressed() {
        return fontColorPressed;
    }

    public void setFontColorPressed(int fontColorPressed) {
        this.fontColorPressed = fontColorPressed;
    }
}
