/*
 * Each method wraps a repository suspend call in a lambda and hands it, with the caller's
 * callback, to initiateRequestWithSelfResult; neither method returns a value itself.
 */
package com.galnotia.ime.view.handview

import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.common.initiateRequestWithSelfResult

class HandViewModel {
    /**
     * Created once per view model, so both request methods share one repository instance.
     */
    var mRepository: HandRepository = HandRepository()

    fun getHandLineResult(
        url: String,
        requestBody: HandLineRequestEntity,
        netWorkCallBack: OnNetWorkCallBack<String?>
    ) {
        initiateRequestWithSelfResult({
            mRepository.getHandLineResult(
                url,
                requestBody
            )
        }, netWorkCallBack)
    }
    fun getHandResult(
        url: String,
        requestBody: HandRequestEntity,
        netWorkCallBack: OnNetWorkCallBack<String?>
    ) {
        initiateRequestWithSelfResult({
            mRepository.getHandResult(
                url,
                requestBody
            )
        }, netWorkCallBack)
    }
}
