/*
 * Pairs an Int with a list of Cw items and prints them.
 */
package com.galnotia.ime.entity

data class W(
        val bg: Int,
        val cw: List<Cw>
) {
    override fun toString(): String {
        return StringBuilder().let { builder: StringBuilder ->
            builder.append("W(bg=")
            builder.append(bg)
            builder.append(", cw=")
            // Each Cw appears through its own toString inside list brackets.
            builder.append(cw)
            builder.append(')')
        }.toString()
    }
}
