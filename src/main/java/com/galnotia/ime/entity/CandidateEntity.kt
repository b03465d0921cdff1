/*
 * Candidate word data; the secondary constructor also sets tipNumber, which otherwise stays 0.
 */
package com.galnotia.ime.entity

/**
 *  候选词实体类
 */
data class CandidateEntity(var text: String?, var comment: String? ="",var type:Int?) {
    var tipNumber: Int = 0
    var leftDrawableResId: Int = 0
    constructor(text: String?, comment: String?,type:Int?, tipNumber: Int = 0):this(text, comment,type) {
        this.tipNumber = tipNumber
    }
}
