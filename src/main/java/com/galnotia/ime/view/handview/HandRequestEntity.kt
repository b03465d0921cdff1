package com.galnotia.ime.view.handview

/**
 * Body of a single-character handwriting request, sent as JSON {uid, type, lang, data}: data is
 * the trace "x,y,...,-1,0", type "1" for a trace.
 */
data class HandRequestEntity(
    val uid: String,
    val type: String,
    val lang: String,
    val data: String,
)
