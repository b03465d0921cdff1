package com.galnotia.ime.view.handview

/**
 * Body of a line handwriting request, sent as JSON {uid, lang, type, data}: type "1" for a line,
 * "2" for writing appended to the last one.
 */
data class HandLineRequestEntity(
    val uid: String,
    val lang: String,
    val type: String,
    val data: String,
)
