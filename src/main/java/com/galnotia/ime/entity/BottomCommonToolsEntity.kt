/*
 * Data for an item in a bottom tools row: text, font colour, typeface and item type, plus an
 * optional vector icon and clipboard id that the secondary constructors can set.
 */
package com.galnotia.ime.entity

import android.graphics.Typeface
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

/**
 *
 * 内容，图标，类型 ，颜色，字体
 */
data class BottomCommonToolsEntity constructor(
    val content: String = "",
    var fontColor: Int,
    var typeFace: Typeface,
    val itemType: String
) {
    var imgRes: VectorDrawableCompat? = null
    /**
     * Stays -1 unless the constructor taking clipBrdId is used.
     */
    var clipBrdId: Long = -1

    constructor(
        content: String = "",
        fontColor: Int,
        typeFace: Typeface,
        clipBrdId: Long,
        itemType: String
    ) : this(content, fontColor, typeFace, itemType) {
        imgRes = imgRes
        this.clipBrdId = clipBrdId
    }

    constructor(
        content: String = "",
        imgRes: VectorDrawableCompat?,
        fontColor: Int,
        typeFace: Typeface,
        itemType: String
    ) : this(content, fontColor, typeFace, itemType) {
        this.imgRes = imgRes
    }

}
