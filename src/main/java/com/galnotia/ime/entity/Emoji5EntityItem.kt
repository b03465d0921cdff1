/*
 * Immutable record pairing an emoji string with its description; equality compares both fields.
 */
package com.galnotia.ime.entity

data class Emoji5EntityItem(
    val description: String,
    val emoji: String
)
