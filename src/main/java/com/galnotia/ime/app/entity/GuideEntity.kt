/*
 * Tracks two guide step flags and a permission flag that has no default.
 */
package com.galnotia.ime.app.entity

data class GuideEntity(
    var step1IsOK: Boolean = false,
    var step2IsOK: Boolean = false,
    var permissionIsOk: Boolean
)
