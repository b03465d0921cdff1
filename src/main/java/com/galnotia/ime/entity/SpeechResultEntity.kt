/*
 * Holds one speech result: four scalar fields plus a list of W entries, printed in declared field
 * order.
 */
package com.galnotia.ime.entity

data class SpeechResultEntity(
        val bg: Int,
        val ed: Int,
        val ls: Boolean,
        val sn: Int,
        val ws: List<W>
) {
    override fun toString(): String {
        return StringBuilder().let { builder: StringBuilder ->
            builder.append("SpeechResultEntity(bg=")
            builder.append(bg)
            builder.append(", ed=")
            builder.append(ed)
            builder.append(", ls=")
            builder.append(ls)
            builder.append(", sn=")
            builder.append(sn)
            builder.append(", ws=")
            // The list prints through its own toString, e.g. [W(bg=0, cw=[...])], so nested
            // entries appear inline.
            builder.append(ws)
            builder.append(')')
        }.toString()
    }
}
