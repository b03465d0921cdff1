package com.galnotia.ime.app.ui.entity

/**
 * 登录实体Bean
 */

data class LoginRequestBean(
    var loginType: String,//登录类型
    var loginEquipment: String,//设备类型
    var code: String//code码
)
