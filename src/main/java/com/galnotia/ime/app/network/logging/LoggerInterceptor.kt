package com.galnotia.ime.app.network.logging

import android.util.Log
import b.i.a.c0.b_2
import b.k.a.e_2
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.Charset
import java.nio.charset.UnsupportedCharsetException
import kotlin.text.Charsets

class LoggerInterceptor : Interceptor {
    val LOGGER_NET_TAG = "LoggerInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The request runs before anything is logged, so the logged line can include the response
        // code.
        val response = chain.proceed(request)
        val requestBody = request.body

        val post = "POST"
        val method = request.method
        val equals = "="
        val param = StringBuilder()
        // Only POST form bodies have their fields logged, as encoded name=value pairs joined by
        // commas. For example, a=1 and b=2 log as {a=1,b=2}.
        if (post == method && requestBody is FormBody) {
            val size = requestBody.size
            if (size > 0) {
                for (i in 0 until size) {
                    val subParam = requestBody.encodedName(i) + equals + requestBody.encodedValue(i) + ","
                    param.append(subParam)
                }
            }
            // Drop the trailing separator
            if (param.isNotEmpty()) {
                param.delete(param.length - 1, param.length)
            }
            e_2.a(LOGGER_NET_TAG).c(
                Log.DEBUG,
                null,
                "code=" + response.code + "|method=" + method + "|url=" + request.url + "\nheaders:" + request.headers.toMultimap() + "\npost请求体:{" + param + "}"
            )
        } else {
            e_2.a(LOGGER_NET_TAG).c(
                Log.DEBUG,
                null,
                "code=" + response.code + "|method=" + method + "|url=" + request.url + "\nheaders:" + request.headers.toMultimap()
            )
        }

        val responseBody = response.body!!

        val contentLength = responseBody.contentLength()

        val source = responseBody.source() //Get the source of response data
        // Buffering the whole body lets it be read from a clone below while the returned response
        // keeps its body unread for the caller.
        source.request(java.lang.Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer()
        var charset: Charset = Charsets.UTF_8

        val contentType = responseBody.contentType()
        if (contentType != null) {
            try {
                charset = contentType.charset(charset)!!
            } catch (e: UnsupportedCharsetException) {
                // With an unsupported charset the body is not logged and the response goes back
                // unchanged.
                return response
            }

        }

        // Only a length of exactly 0 skips logging. An unknown length (-1) is still read from the
        // buffer.
        if (contentLength != 0L) {
            val logger = e_2.a(LOGGER_NET_TAG)
            // Reading the clone leaves the original buffer unconsumed.
            val result = buffer.clone().readString(charset)
            if (b_2.b_3.w(result)) {
                logger.a("Empty/Null json content")
                return response
            }

            try {
                // Trimming drops spaces and control characters (code <= ' ') so leading whitespace
                // does not hide the first '{' or '['.
                val tempJson = result.trim { it <= ' ' }
                if (tempJson.startsWith("{")) {
                    //Print the simple format on Logcat
                    val jsonObject = JSONObject(tempJson)
                    val message = jsonObject.toString(2)
                    logger.a(message)
                } else if (tempJson.startsWith("[")) {
                    val jsonArray = JSONArray(tempJson)
                    val message = jsonArray.toString(2)
                    logger.a(message)

                } else {
                    logger.c(Log.ERROR, null, "Invalid Json")
                }
            } catch (e: JSONException) {
                logger.c(Log.ERROR, null, "Invalid Json")
            }

        }

        return response
    }
}
