/*
 * Passes each request body and caller-chosen URL straight to the inherited apiService, returning
 * the response as a raw String.
 */
package com.galnotia.ime.view.handview

import com.galnotia.ime.app.base.repository.ApiRepository

class HandRepository : ApiRepository() {

    suspend fun getHandLineResult(
        url: String,
        requestBody: HandLineRequestEntity
    ): String {
        // No parsing or error handling happens here, so failures surface to the caller.
        return apiService.getHandLineResult(
            url,
            requestBody
        )
    }

    suspend fun getHandResult(
        url: String,
        requestBody: HandRequestEntity
    ): String {
        return apiService.getHandResult(
            url,
            requestBody
        )
    }
}
