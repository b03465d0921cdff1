/*
 * Plain string fields, one per setting, which SettingMainActivity.updateSelfSet reads one by one.
 * Switches count as on only for "1", and numbers go through toIntOrNull or toFloatOrNull.
 */
package com.galnotia.ime.app.ui.entity;

/*
响应：
    {"cloud_input_android": "1", "correction_tip_android": "0", ..., "candidate_font_size_android": "18"}
 */
/**
 * The downloaded settings: one string per key of the upload (UploadUserSettingRequestBean.getRequestBean),
 * null for a key never uploaded.
 */
public class DownLoadSettingResponseBean {
    public String cloud_input_android;
    public String correction_tip_android;
    public String auto_caps_android;
    public String wb_code_tip_android;
    /**
     * Kept as a string and passed to Const.setCandidateLineType without parsing.
     */
    public String assiciate_mode_android;
    public String twin_symbol_match_android;
    public String show_preview_android;
    public String cust_t9_symbol_android;
    public String hand_type_android;
    public String hand_line_width_android;
    public String hand_speed_android;
    public String hand_color_type_android;
    public String hand_color_android;
    public String hand_color_progress_android;
    /**
     * Milliseconds. updateSelfSet stores (value − 600) / 10, so 800 becomes slider position 20.
     */
    public String long_click_time_android;
    public String key_repeat_time_android;
    public String extended_charset_android;
    public String t9_symbol_sort_android;
    public String pointer_change_cursor_android;
    public String show_clipboard_android;
    public String key_tone_android;
    public String key_vibrate_time_android;
    public String candidate_font_size_android;
}
