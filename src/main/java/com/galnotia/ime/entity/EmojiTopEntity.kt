/*
 * Holds content text with its Typeface, a checked flag defaulting to false, and normal and checked
 * color ints.
 */
package com.galnotia.ime.entity

import android.graphics.Typeface

data class EmojiTopEntity(
    var content: String,
    var typeFace: Typeface,
    var isChecked: Boolean = false,
    var fontNormalColor:Int,
    var fontCheckedColor:Int) {
}
