/*
 * Adds a "device: Android" header to every request in the OkHttp chain. Because addHeader appends,
 * any existing device header is kept.
 */
package com.galnotia.ime.app.network

import okhttp3.Interceptor

class MyHeadInterceptor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        //设置统一的请求头部参数
        val original = chain.request()

        //添加自己的参数
        val authorised = original.newBuilder()
            .addHeader("device", "Android")
            .build()

        return chain.proceed(authorised)
    }
}
