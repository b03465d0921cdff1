package com.galnotia.ime.enums

/**
 * 回车键类型
 */
enum class EnterKeyType(msg: String) {
    NULL(""),//普通回车
    SEARCH("搜索"),
    NEXT("下一项"),
    GO("前往"),
    SEND("发送");
    /**
     * A var on a shared enum constant, so reassigning changes it everywhere.
     */
    var alias:String=""
    init {
        alias=msg
    }
}
