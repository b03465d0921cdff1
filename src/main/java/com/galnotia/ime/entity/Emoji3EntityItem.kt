/*
 * Immutable record of one emoji with its aliases, category, description, emoticons, tags, version
 * strings and a skin-tone flag.
 */
package com.galnotia.ime.entity

data class Emoji3EntityItem(
    val aliases: List<String>,
    val category: String,
    val description: String,
    val emoji: String,
    val emoticons: List<String>,
    val ios_version: String,
    val skin_tones: Boolean,
    val tags: List<Any>,
    val unicode_version: String
)
