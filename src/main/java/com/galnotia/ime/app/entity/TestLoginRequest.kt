/*
 * Carries a login type code and an open id for a login request.
 */
package com.galnotia.ime.app.entity

data class TestLoginRequest(
    val loginType: Int,
    val openId: String
)
