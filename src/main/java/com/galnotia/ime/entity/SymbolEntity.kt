/*
 * Wraps one symbol string, printed as SymbolEntity(symbolStr=...).
 */
package com.galnotia.ime.entity

data class SymbolEntity(val symbolStr: String) {
    override fun toString(): String {
        return StringBuilder().let { builder: StringBuilder ->
            builder.append("SymbolEntity(symbolStr=")
            builder.append(symbolStr)
            builder.append(')')
        }.toString()
    }
}
