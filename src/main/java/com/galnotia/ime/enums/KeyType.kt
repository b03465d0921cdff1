/*
 * Groups keys into five kinds: letters, space, enter, number, function.
 */
package com.galnotia.ime.enums

/**
 * 按键类型
 */
enum class KeyType {
    A_Z,
    SPACE,
    ENTER,
    NUMBER,
    FUNCTION
}
