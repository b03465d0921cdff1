/*
 * Loads shortcut entries either from the repository's stored list or from a local file Uri. Each
 * call goes through initiateRequest with the shared loadState, and its result is written into a
 * LiveData field.
 */
package com.galnotia.ime.app.ui.diyshortcut.viewmodel

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.ui.diyshortcut.model.DiyShortCutRepository
import com.galnotia.ime.dao.entity.DiyShortCutEntity
import lib.ime.config.data.imports.ImportResult

class DiyShortCutViewModel : BaseViewModel<DiyShortCutRepository>() {

    val listShortCutEntity: MutableLiveData<List<DiyShortCutEntity>> = MutableLiveData()
    val uploadResult: MutableLiveData<ImportResult> = MutableLiveData()
    val uploadFileResult: MutableLiveData<List<String>> = MutableLiveData()

    fun getListDiyShortCutEntityData() {
        initiateRequest(
            {
                // Writing through value instead of postValue means this block must run on the main
                // thread.
                listShortCutEntity.value = mRepository.getDiyShortCutEntityList()
            }, loadState
        )
    }

    fun getListDiyShortCutEntityDataFromLocal(dataUri: Uri) {
        initiateRequest(
            {
                // The import outcome goes to uploadResult and not listShortCutEntity, so the list
                // keeps its last value until getListDiyShortCutEntityData runs again.
                uploadResult.value = mRepository.getDiyShortCutEntityListFromLocal(dataUri)
            }, loadState
        )
    }
}
