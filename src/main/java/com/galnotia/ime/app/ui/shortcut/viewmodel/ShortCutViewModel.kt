/*
 * Holds two observable lists for the shortcut screens: the shortcut content types, and the
 * shortcut entities of one type. Each fetch method fills its list from the repository inside
 * initiateRequest, together with loadState.
 */
package com.galnotia.ime.app.ui.shortcut.viewmodel

import androidx.lifecycle.MutableLiveData

import ime.db.entity.ShortCutContentType
import ime.db.entity.ShortCutEntity

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.ui.shortcut.model.ShortCutRepository

class ShortCutViewModel : BaseViewModel<ShortCutRepository>() {

    private val listShortCutEntity: MutableLiveData<List<ShortCutEntity>> = MutableLiveData()
    private val listShortCutContentType: MutableLiveData<List<ShortCutContentType>> = MutableLiveData()

    fun getListShortCutContentType(): MutableLiveData<List<ShortCutContentType>> {
        return listShortCutContentType
    }

    fun getListShortCutContentTypeData() {
        initiateRequest({
            listShortCutContentType.value = mRepository.getShortCutTypeList()
        }, loadState)
    }


    fun getListShortCutEntity(): MutableLiveData<List<ShortCutEntity>> {
        return listShortCutEntity
    }

    /**
     * Each call replaces the whole list with the entities for typeId. Because it assigns value
     * instead of calling postValue, the block passed to initiateRequest has to run on the main
     * thread.
     */
    fun getListShortCutEntityData(typeId: Long) {
        initiateRequest({
            listShortCutEntity.value = mRepository.getShortCutEntityList(typeId)
        }, loadState)
    }
}
