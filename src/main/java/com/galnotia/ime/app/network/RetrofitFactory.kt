/*
 * Builds one shared Retrofit instance, reached through the lazy `instance`, and creates API
 * interfaces from it. Its OkHttp client keeps a disk cache and runs three interceptors in the
 * order added: device header, cache-header rewriting, then logging. When the system property
 * "ime.server" is set, the login and sync base URLs are both taken from it. Otherwise each uses
 * its own default.
 */
package com.galnotia.ime.app.network

import com.google.gson.GsonBuilder
import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.network.logging.LoggerInterceptor
import app.util.gson.JsonConverterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class RetrofitFactory private constructor() {
    private val retrofit: Retrofit

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first accesses construct the
         * factory only once.
         */
        val instance: RetrofitFactory by lazy { RetrofitFactory() }

        val loginBaseUrl: String
            get() =
                System.getProperty("ime.server") ?: "https://login.example"
    }

    private val baseUrl: String
        get() = System.getProperty("ime.server") ?: "https://sync.example"

    init {
        // baseUrl is read once here, so later changes to the system property do not reach this
        // Retrofit.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(JsonConverterFactory(GsonBuilder().serializeSpecialFloatingPointValues().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient())
            .build()
    }


    fun okHttpClient(): OkHttpClient {
        // The cache holds 10 * 1024 * 1024 = 10485760 bytes. MyApplication.myApplication must
        // already be set before the first instance access.
        return OkHttpClient.Builder()
            .cache(Cache(File(MyApplication.myApplication.cacheDir, "cache"), 10 * 1024 * 1024))
            .addInterceptor(MyHeadInterceptor())
            .addInterceptor(CacheInterceptor())
            .addInterceptor(LoggerInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Returns a proxy whose methods all run through the shared client and base URL.
     */
    fun <T> createRetrofit(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }
}
