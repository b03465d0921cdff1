package com.galnotia.ime.enums

/**
 * 键盘类型
 */
enum class KeyboardType(alias: String) {
    ZH_9("zh_9"),//9键中文
    ZH_26("zh_26"),//全键中文
    ZH_HARD("zh_hard"),

    EN_9("en_9"),//9键英文
    EN_26("en_26"),//英文
    EN_HARD("en_hard"),

    WB_9("wb_9"),//9键五笔
    WB_26("wb_26"),//26键五笔
    WB_HARD("wb_hard"),

    HAND_HALF("hand_half"),
    HAND_FILL("hand_fill"),

    STROKE("stroke"),//笔画

    VOICE("voice"),//语音

    NUMBER("number"),//数字键盘
    SYMBOL_ZH("symbol_zh"),//符号键盘
    SYMBOL_ZH2("symbol_zh2"),//符号键盘
    SYMBOL_EN("symbol_en"),//英文符号键盘
    SYMBOL_EN2("symbol_en2"),//英文符号键盘


    EMAIL("email"),//邮箱键盘
    ;

    /**
     * The "zh_9" default is always overwritten in init; this.alias is needed because the
     * constructor parameter shares the name.
     */
    var alias: String = "zh_9"

    init {
        this.alias = alias
    }
}
