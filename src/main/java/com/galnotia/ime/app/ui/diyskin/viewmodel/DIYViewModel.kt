/*
 * Runs skin-customisation data requests through initiateRequest, handing it the shared loadState.
 * getTypeFaceList reads the typeface list from the repository and publishes it in typeFaceEntity
 * for observers.
 */
package com.galnotia.ime.app.ui.diyskin.viewmodel

import androidx.lifecycle.MutableLiveData

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.entity.TypeFaceEntity
import com.galnotia.ime.app.ui.diyskin.model.DIYRepository

class DIYViewModel : BaseViewModel<DIYRepository>() {

    /**
     * Holds the latest typeface list; it is written through value, which LiveData accepts only on
     * the main thread.
     */
    val typeFaceEntity = MutableLiveData<List<TypeFaceEntity>>()

    fun getKeyBackGround() {
        initiateRequest({
        }, loadState)
    }

    fun getKeyBoardBackGround() {
        initiateRequest({
        }, loadState)
    }

    fun getKeyFont() {
        initiateRequest({
        }, loadState)
    }

    fun getTypeFaceList() {
        initiateRequest({
            typeFaceEntity.value = mRepository.getTypeFaceList()
        }, loadState)
    }


}
