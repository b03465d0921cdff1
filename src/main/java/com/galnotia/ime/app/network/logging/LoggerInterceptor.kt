/*
 * An OkHttp interceptor that sends the request, then logs the result at debug level under one tag.
 * Each log line carries the response code, method, URL and request headers. For POST requests with
 * a form body, it also adds the encoded form fields. It then buffers the whole response body and
 * logs it as JSON, reading from a copy of the buffer. The response is returned as received, and
 * its body is left unread for the caller.
 */
package com.galnotia.ime.app.network.logging

import com.orhanobut.logger.Logger
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import kotlin.text.Charsets

class LoggerInterceptor : Interceptor {
    val LOGGER_NET_TAG = "LoggerInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The request is sent before anything is logged, because the log line includes the
        // response code.
        val response = chain.proceed(request)
        val requestBody = request.body

        val method = request.method
        val param = StringBuilder()
        if ("POST" == method && requestBody is FormBody) {
            val size = requestBody.size
            if (size > 0) {
                for (i in 0 until size) {
                    // Each field ends with a comma, so fields a=1 and b=2 give "a=1,b=2,"; the
                    // trailing comma is trimmed below, which leaves "a=1,b=2".
                    param.append(requestBody.encodedName(i) + "=" + requestBody.encodedValue(i) + ",")
                }
            }
            // Drop the trailing separator
            if (param.isNotEmpty()) {
                param.delete(param.length - 1, param.length)
            }
            Logger.t(LOGGER_NET_TAG).d(
                "code=" + response.code + "|method=" + method + "|url=" + request.url + "\nheaders:" + request.headers.toMultimap() + "\npost请求体:{" + param + "}"
            )
        } else {
            Logger.t(LOGGER_NET_TAG).d(
                "code=" + response.code + "|method=" + method + "|url=" + request.url + "\nheaders:" + request.headers.toMultimap()
            )
        }

        val responseBody = response.body!!

        val contentLength = responseBody.contentLength()

        val source = responseBody.source() //Get the source of response data
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        // The body is read from a clone of this buffer, so its bytes stay in place for whoever
        // reads the response next.
        val buffer = source.buffer()
        var charset: Charset = Charsets.UTF_8

        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                // UTF-8 is kept when the content type declares no charset.
                charset = contentType.charset(charset)!!
            } catch (e: UnsupportedCharsetException) {
                // If the declared charset is not supported, the body is not logged.
                return response
            }

        }

        // The length is -1 when unknown, and such bodies are still logged; only a declared length
        // of zero skips logging.
        if (contentLength != 0L) {
            Logger.t(LOGGER_NET_TAG).json(buffer.clone().readString(charset))
        }

        return response
    }
}
