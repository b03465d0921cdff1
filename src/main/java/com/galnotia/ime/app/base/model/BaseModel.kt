/*
 * Holds a server reply's status code, message and typed payload.
 */
package com.galnotia.ime.app.base.model

data class BaseModel<out T>(
    val code: Int = 0,
    val msg: String = "msg",
    val data: T
) {
    val responseCode: Int get() = code // 服务端返回状态码

    val responseMsg: String get() = msg // 服务端返回错误描述

    val responseData: T get() = data // 服务端返回数据

    /**
     * Only a code of 200 counts as success, so the default code 0 reads as a failure.
     */
    val isSuccess: Boolean get() = (code == 200) // 服务端响应是否成功

}
