/*
 * Mutable record of one skin: name, preview drawable, checked flag, id and default flag.
 */
package com.galnotia.ime.entity

import android.graphics.drawable.Drawable

data class ChangeSkinEntity(
    var name: String,
    var previewDraw: Drawable,
    var isChecked: Boolean,
    var skinId: String,
    var isDefaultSkin: Boolean
)
