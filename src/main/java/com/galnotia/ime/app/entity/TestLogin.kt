package com.galnotia.ime.app.entity

/**
 * The test sign-in's answer: the same tokens as a sign-in (LoginResponseBean).
 */
data class TestLogin(
    val accessToken: String,
    val accessTokenExpirationTime: Long,
    val refreshToken: String,
    val refreshTokenExpirationTime: Long
)
