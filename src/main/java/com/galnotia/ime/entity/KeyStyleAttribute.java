/*
 * Holds one key's style as strings: normal and pressed background images, normal and pressed font
 * colors, a sound, and the color of the smaller text. The plain setters overwrite, while setVoice
 * and setAllAttribute skip empty input. A full style can therefore be laid down first and partial
 * overrides merged onto it without erasing values they leave blank.
 */
package com.galnotia.ime.entity;

import android.text.TextUtils;

/**
 * 按键属性
 */
public class KeyStyleAttribute {

    //背景正常状态
    private String bg_img_normal;
    //按下
    private String bg_img_pressed;
    //正常字体颜色
    private String font_color_normal;
    //按下字体颜色
    private String font_color_pressed;
    //提示音
    private String voice;
    //键盘上面较小的字
    private String long_txt_color;


    /**
     * The plain getters and setters below store null or empty values as given. Only setVoice and
     * setAllAttribute skip them.
     */
    public String getBg_img_normal() {
        return bg_img_normal;
    }

    public void setBg_img_normal(String bg_img_normal) {
        this.bg_img_normal = bg_img_normal;
    }

    public String getBg_img_pressed() {
        return bg_img_pressed;
    }

    public void setBg_img_pressed(String bg_img_pressed) {
        this.bg_img_pressed = bg_img_pressed;
    }

    public String getFont_color_normal() {
        return font_color_normal;
    }

    public void setFont_color_normal(String font_color_normal) {
        this.font_color_normal = font_color_normal;
    }

    public String getFont_color_pressed() {
        return font_color_pressed;
    }

    public void setFont_color_pressed(String font_color_pressed) {
        this.font_color_pressed = font_color_pressed;
    }

    public String getLong_txt_color() {
        return long_txt_color;
    }

    public void setLong_txt_color(String long_txt_color) {
        this.long_txt_color = long_txt_color;
    }


    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        // A null or empty voice leaves the earlier sound in place; no call through this setter can
        // clear it.
        if (TextUtils.isEmpty(voice)) return;
        this.voice = voice;
    }

    /**
     * Merges a layer of values. Each argument replaces its field only when it is non-null and
     * non-empty. For example, with bg_img_normal "a" set, a call passing "" for it keeps "a" while
     * its other non-empty arguments still apply. The checks are independent, so their order does
     * not matter.
     */
    public void setAllAttribute(String bg_img_normal, String bg_img_pressed, String font_color_normal, String font_color_pressed, String voice, String long_txt_color) {
        if (!TextUtils.isEmpty(bg_img_normal)) {
            this.bg_img_normal = bg_img_normal;
        }
        if (!TextUtils.isEmpty(bg_img_pressed)) {
            this.bg_img_pressed = bg_img_pressed;
        }
        if (!TextUtils.isEmpty(font_color_normal)) {
            this.font_color_normal = font_color_normal;
        }
        if (!TextUtils.isEmpty(font_color_pressed)) {
            this.font_color_pressed = font_color_pressed;
        }
        if (!TextUtils.isEmpty(long_txt_color)) {
            this.long_txt_color = long_txt_color;
        }
        if (!TextUtils.isEmpty(voice)) {
            this.voice = voice;
        }
    }
}
