/*
 * Pairs a tool's label with its vector icon, printing both in the data-class style text form.
 */
package com.galnotia.ime.entity

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

data class ToolsEntity(val message: String, val imgRes: VectorDrawableCompat) {
    override fun toString(): String {
        return StringBuilder().let { builder: StringBuilder ->
            builder.append("ToolsEntity(message=")
            builder.append(message)
            builder.append(", imgRes=")
            // The drawable contributes only its default object text here, not image content.
            builder.append(imgRes)
            builder.append(')')
        }.toString()
    }
}
