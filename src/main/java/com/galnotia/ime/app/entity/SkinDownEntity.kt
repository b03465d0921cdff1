/*
 * Describes a downloadable skin by name, id, author and download URL.
 */
package com.galnotia.ime.app.entity

data class SkinDownEntity(
    val skinName: String,
    val skinId: String,
    val skinAuthor: String,
    val downloadUrl: String
)
