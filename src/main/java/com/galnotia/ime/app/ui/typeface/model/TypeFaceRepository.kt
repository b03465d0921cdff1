/*
 * Gives the typeface screen the fonts that SkinManager lists for the application context. It also
 * offers a suspending version check that passes the given url to apiService.checkVersion.
 */
package com.galnotia.ime.app.ui.typeface.model

import androidx.lifecycle.MutableLiveData

import skin.SkinManager
import ime.stub.ImeStub

import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.base.model.BaseModel
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.entity.TypeFaceEntity

class TypeFaceRepository(data: MutableLiveData<State>) : ApiRepository() {

    fun getTypeFaceList(): List<TypeFaceEntity> {
        return SkinManager.getInstance(MyApplication.myApplication)
            .listFonts()

    }

    suspend fun getUpdateEntity(url: String): BaseModel<ImeStub> {
        return apiService.checkVersion(url)
    }
}
