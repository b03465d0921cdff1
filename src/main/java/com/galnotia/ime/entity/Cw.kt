/*
 * Immutable pairing of a Double sc with a String w; equality compares both values.
 */
package com.galnotia.ime.entity

data class Cw(val sc: Double, val w: String) {}
