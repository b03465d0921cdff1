/*
 * Pairs a code with a result string; toString prints both fields explicitly.
 */
package com.galnotia.ime.view.handview

data class HandSingleResultEntity(
    val code: String,
    val result: String,
) {
    override fun toString(): String {
        return "HandSingleResultEntity(code=$code, result=$result)"
    }
}
