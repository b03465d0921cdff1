/*
 * Exposes skin data as LiveData. Each method hands a block and the shared loadState to
 * initiateRequest, and that block writes the repository's answer into a matching field.
 */
package com.galnotia.ime.app.ui.changeskin.viewmodel

import androidx.lifecycle.MutableLiveData

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.ui.changeskin.model.ChangeSkinRepository
import com.galnotia.ime.entity.ChangeSkinEntity

class ChangeSkinViewModel : BaseViewModel<ChangeSkinRepository>() {
    val changeSkinEntity: MutableLiveData<List<ChangeSkinEntity>> = MutableLiveData()
    val isDeleteSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getSkins() {
        initiateRequest(
            {
                // The list is assigned through value rather than postValue, so this block has to
                // run on the main thread.
                changeSkinEntity.value = mRepository.getSkins()
            }, loadState
        )
    }

    fun deleteSkinById(skinId: String) {
        initiateRequest(
            {
                // The repository's Boolean for this id reaches callers only through
                // isDeleteSuccess, because the method itself returns nothing.
                isDeleteSuccess.value = mRepository.deleteSkinById(skinId)
            }
            , loadState)
    }
}
