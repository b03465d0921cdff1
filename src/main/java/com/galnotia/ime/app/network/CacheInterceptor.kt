/*
 * Rewrites request and response cache headers depending on whether the device reports an available
 * active network. When offline, the request is forced to be served from the OkHttp cache, and the
 * response is marked cacheable for one hour. When online, the request goes out unchanged, and the
 * response allows staleness for `day` days.
 */
package com.galnotia.ime.app.network

import android.content.Context
import android.net.ConnectivityManager
import com.galnotia.ime.MyApplication
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor(
    /**
     * day to keep WIFI cache
     * if WIFI unAvailable will keep 1h
     */
    var day: Int = 7
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val networkAvailable = isNetworkAvailable(MyApplication.myApplication)
        if (!networkAvailable) {
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
        }
        val response = chain.proceed(request)
        return if (!networkAvailable) {
            // 60 * 60 = 3600 seconds, which is one hour.
            val maxAge = 60 * 60
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=$maxAge")
                .build()

        } else {
            // With the default day = 7, this is 7 * 86400 = 604800 seconds.
            val maxStale = day * 60 * 60 * 24
            response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
                .build()
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager
        // This is null when no default network is active, which is treated as offline.
        val activeInfo = connectivityManager.activeNetworkInfo
        return activeInfo != null && activeInfo.isAvailable
    }
}
