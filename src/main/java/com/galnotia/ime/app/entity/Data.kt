/*
 * Carries a single token string.
 */
package com.galnotia.ime.app.entity

data class Data(
    val token: String
)
