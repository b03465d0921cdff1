/*
 * Callback for a network request's loading, completion, typed success response and error message.
 */
package com.galnotia.ime.app.common

interface OnNetWorkCallBack<T> {
    fun onLoading()
    fun onComplete()
    fun onSuccess(response: T)
    fun onError(msg: String)
}
