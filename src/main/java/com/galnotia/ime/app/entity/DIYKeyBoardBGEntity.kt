/*
 * Describes one selectable customization option (image, typeface or voice), tagged with an image
 * type and a checked flag. Each secondary constructor fills only the fields for its kind and
 * leaves the other lateinit properties unset, so reading those throws
 * UninitializedPropertyAccessException.
 */
package com.galnotia.ime.app.entity

import android.graphics.Typeface

import com.galnotia.ime.app.ui.diyskin.view.DIYDetailFragment

/**
 * Only imgType and isChecked take part in equals, hashCode and toString; copy leaves the body
 * properties uninitialized.
 */
data class DIYKeyBoardBGEntity(
    var imgType: DIYDetailFragment.IMAGE_TYPE,
    var isChecked: Boolean
) {
    /**
     * Typed as Any, but each shown constructor that sets it passes an Int resource id.
     */
    lateinit var imgRes: Any
    lateinit var imgResName: String
    lateinit var imgResPressedName: String
    lateinit var typeFace: Typeface
    lateinit var typeFaceName: String
    lateinit var voiceName: String
    /**
     * Uses a default of 0 because Kotlin forbids lateinit on primitive types.
     */
    var voiceResId: Int = 0
    lateinit var voiceResName: String

    constructor(
        imgType: DIYDetailFragment.IMAGE_TYPE,
        imgRes: Int,
        imgResName: String,
        imgResPressedName: String,
        isChecked: Boolean
    ) : this(imgType, isChecked) {
        this.imgRes = imgRes
        this.imgResName = imgResName
        this.imgResPressedName = imgResPressedName
    }

    /**
     * Sets only imgRes, so imgResName and imgResPressedName stay uninitialized.
     */
    constructor(imgType: DIYDetailFragment.IMAGE_TYPE, imgRes: Int, isChecked: Boolean) : this(
        imgType,
        isChecked
    ) {
        this.imgRes = imgRes
    }

    constructor(
        imgType: DIYDetailFragment.IMAGE_TYPE,
        typeFace: Typeface,
        typeFaceName: String,
        isChecked: Boolean
    ) : this(imgType, isChecked) {
        this.typeFace = typeFace
        this.typeFaceName = typeFaceName
    }

    constructor(
        imgType: DIYDetailFragment.IMAGE_TYPE,
        voiceName: String,
        voiceResId: Int,
        voiceResName: String,
        isChecked: Boolean
    ) : this(
        imgType,
        isChecked
    ) {
        this.voiceName = voiceName
        this.voiceResId = voiceResId
        this.voiceResName = voiceResName
    }
}
