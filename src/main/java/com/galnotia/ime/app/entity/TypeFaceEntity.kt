/*
 * Describes one selectable font, whether it is checked, and where its file is.
 */
package com.galnotia.ime.app.entity

data class TypeFaceEntity(
    var fontFileName: String, //字体目录名
    var fontChineseName: String, //字体中文名
    var isChecked: Boolean = false, //是否选择
    var isFromAssets: Boolean,
    var filePath: String
)
