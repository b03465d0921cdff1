/*
 * Pairs a text with a comment, both nullable and reassignable, so either may be absent.
 */
package com.galnotia.ime.entity

data class CommonTextEntity(
    var text:String?,
    var comment:String?
     ) {
}
