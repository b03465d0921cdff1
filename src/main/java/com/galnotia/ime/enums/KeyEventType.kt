package com.galnotia.ime.enums

enum class KeyEventType(msg: String) {
    CLICK("click"),
    CLICK_CAP("click_cap"),//点击大写
    LONG_CLICK("long_click"),
    LONG_CLICK_CAP("long_click_cap"),//长按大写
    COMPOSING("composing"),
    SWIPE_LEFT("swipe_left"),
    SWIPE_RIGHT("swipe_right"),
    SWIPE_UP("swipe_up"),
    SWIPE_DOWN("swipe_down");

    /**
     * The "click" default is always replaced by init, so each constant ends with its own
     * constructor label.
     */
    var alias: String = "click"

    init {
        alias = msg
    }
}
