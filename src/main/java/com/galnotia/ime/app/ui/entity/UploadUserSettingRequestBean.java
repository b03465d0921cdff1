/*
 * Gathers the keyboard's current user settings into an ordered list of key/value string pairs for
 * upload. The static getRequestBean reads each setting from Const.Companion, turns boolean flags
 * into "1" or "0" and other values into text, and embeds the T9 symbol table as a JSON string
 * built by UploadUserSettingT9RequestBean. Each call builds a new list from the settings as they
 * are at that moment.
 */
package com.galnotia.ime.app.ui.entity;

import com.galnotia.ime.Const;

import java.util.ArrayList;
import java.util.List;

public class UploadUserSettingRequestBean{
    private String key;
    private String val;

    public UploadUserSettingRequestBean(String key, String val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVal(String val) {
        this.val = val;
    }
    /**
     * Builds 23 entries in a fixed order; the keys are sent exactly as written, so changing a
     * key's spelling here changes the uploaded key.
     */
    public static List<UploadUserSettingRequestBean> getRequestBean(){
        List<UploadUserSettingRequestBean> list=new ArrayList<>();
        // Cloud input and candidate-line type are passed through as the strings Const returns,
        // without the 1/0 mapping used for flags.
        list.add(new UploadUserSettingRequestBean("cloud_input_android", Const.Companion.getYunRequestSet()));
        // Boolean settings become "1" when on and "0" when off, so a true fix-tip flag uploads val
        // "1".
        list.add(new UploadUserSettingRequestBean("correction_tip_android", Const.Companion.getFixTipIsOpen()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("auto_caps_android", Const.Companion.isAutoCaps()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("wb_code_tip_android", Const.Companion.isWBCodeTipOpen()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("assiciate_mode_android", Const.Companion.getCandidateLineType()));
        list.add(new UploadUserSettingRequestBean("twin_symbol_match_android", Const.Companion.getCoupleSymbolIsAutoMatch()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("show_preview_android", Const.Companion.getShowPreview()?"1":"0"));
        // The value is itself a JSON document, so it travels as an escaped string inside the outer
        // request; building it queries the database on every call.
        list.add(new UploadUserSettingRequestBean("cust_t9_symbol_android", UploadUserSettingT9RequestBean.getRequestBeanOfJson()));//{"zh": [{"key":"dxz", "val":"吧"}, {"key":"wxz", "val":"多"}, {"key":"jxz", "val":"来"}],"number": [{"key":"wx1", "val":"1"}, {"key":"wx2", "val":"2"}, {"key":"aaaaaa", "val":"习习习"}]}
        // Prefixing "" converts the value to its string form, so a hand mode of 2 uploads "2".
        list.add(new UploadUserSettingRequestBean("hand_type_android", ""+Const.Companion.getHandMode()));
        list.add(new UploadUserSettingRequestBean("hand_line_width_android", ""+Const.Companion.getHandLineWidth()));
        list.add(new UploadUserSettingRequestBean("hand_speed_android", ""+Const.Companion.getHandWaitTime()));
        list.add(new UploadUserSettingRequestBean("hand_color_type_android", ""+Const.Companion.getHandColorMode()));
        list.add(new UploadUserSettingRequestBean("hand_color_android", ""+Const.Companion.getDiyColorValue()));
        list.add(new UploadUserSettingRequestBean("hand_color_progress_android", ""+Const.Companion.getDiySeekBarValue()));
        list.add(new UploadUserSettingRequestBean("long_click_time_android", ""+Const.Companion.getLongPressTimeOut()));
        list.add(new UploadUserSettingRequestBean("key_repeat_time_android", ""+Const.Companion.getRepeatInterval()));
        list.add(new UploadUserSettingRequestBean("extended_charset_android", Const.Companion.isRareWords()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("t9_symbol_sort_android", Const.Companion.getT9SymbolIsAutoUpdate()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("pointer_change_cursor_android", Const.Companion.getMoveCursorSwitchIsOpen()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("show_clipboard_android", Const.Companion.isOpenCandidateShowClip()?"1":"0"));
        list.add(new UploadUserSettingRequestBean("key_tone_android", ""+Const.Companion.getKeySoundVolume()));
        list.add(new UploadUserSettingRequestBean("key_vibrate_time_android", ""+Const.Companion.getKeyVibrateDuration()));
        list.add(new UploadUserSettingRequestBean("candidate_font_size_android", ""+Const.Companion.getCandidateFontSize()));
        return list;
    }
}
