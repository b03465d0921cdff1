/*
 * Gives subclass repositories an ApiService built by Retrofit, created on first use and then
 * reused.
 */
package com.galnotia.ime.app.base.repository

import com.galnotia.ime.app.network.ApiService
import com.galnotia.ime.app.network.RetrofitFactory

abstract class ApiRepository: BaseRepository() {
    val apiService: ApiService by lazy {
        RetrofitFactory.instance.createRetrofit(ApiService::class.java)
    }
}
