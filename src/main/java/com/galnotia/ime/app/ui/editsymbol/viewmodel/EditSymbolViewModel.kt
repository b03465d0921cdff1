/*
 * Loads the T9 symbol list for a given type from the repository and publishes it through LiveData,
 * with the request wrapped by initiateRequest and tied to loadState.
 */
package com.galnotia.ime.app.ui.editsymbol.viewmodel

import androidx.lifecycle.MutableLiveData
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.initiateRequest
import com.galnotia.ime.app.ui.editsymbol.model.EditSymbolRepository
import ime.db.entity.T9SymbolListEntity

/**
 * 编辑符号的ViewModel
 */
class EditSymbolViewModel : BaseViewModel<EditSymbolRepository>() {
    val t9SymbolListEntity = MutableLiveData<List<T9SymbolListEntity>>()


    fun getT9SymbolListFromType(fromType:Int) {
        initiateRequest(
         {
            // Uses value rather than postValue, so this block must run on the main thread;
            // observers then receive the new list.
            t9SymbolListEntity.value = mRepository.getT9SymbolListFromType(fromType)
        }, loadState
        )
    }

}
