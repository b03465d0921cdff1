package com.galnotia.ime.app.ui.entity

/**
 * 登录返回实体Bean
 */
data class LoginResponseBean(
    val accessToken: String,//：访问令牌
    val accessTokenExpirationTime: Long,//：访问令牌过期时间
    val refreshToken: String,//：刷新令牌
    val refreshTokenExpirationTime: Long//：刷新令牌的过期时间
)
