/*
 * Holds typeface data for observers: getTypeFaceList calls the repository inside initiateRequest
 * with loadState and posts the resulting list to typeFaceEntity.
 */
package com.galnotia.ime.app.ui.typeface.viewmodel

import androidx.lifecycle.MutableLiveData
import ime.stub.ImeStub
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.entity.TypeFaceEntity
import com.galnotia.ime.app.ui.typeface.model.TypeFaceRepository

class TypeFaceViewModel : BaseViewModel<TypeFaceRepository>() {
    val typeFaceEntity = MutableLiveData<List<TypeFaceEntity>>()
    val updateEntity = MutableLiveData<ImeStub>()

    fun getTypeFaceList() {
        initiateRequest({ typeFaceEntity.value = mRepository.getTypeFaceList() }, loadState)
    }
}
