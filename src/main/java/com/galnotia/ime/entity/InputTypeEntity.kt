/*
 * Holds one option row's text, vector icon and checked flag, and builds its own readable text
 * form.
 */
package com.galnotia.ime.entity

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

data class InputTypeEntity(val message: String, val imgRes: VectorDrawableCompat, val isChecked: Boolean) {
    override fun toString(): String {
        // Each append returns the builder, so let yields it for the final toString call.
        return StringBuilder().let { builder: StringBuilder ->
            builder.append("InputTypeEntity(message=")
            builder.append(message)
            builder.append(", imgRes=")
            builder.append(imgRes)
            builder.append(", isChecked=")
            builder.append(isChecked)
            builder.append(')')
        }.toString()
    }
}
