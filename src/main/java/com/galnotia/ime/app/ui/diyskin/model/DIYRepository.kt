/*
 * Supplies the available typefaces by asking the SkinManager instance bound to the application for
 * its font list.
 */
package com.galnotia.ime.app.ui.diyskin.model

import androidx.lifecycle.MutableLiveData

import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.base.repository.ApiRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.entity.TypeFaceEntity
import skin.SkinManager

class DIYRepository(data: MutableLiveData<State>) : ApiRepository() {
    fun getTypeFaceList(): List<TypeFaceEntity> {
        // Each call queries SkinManager again, since this repository caches nothing between calls.
        return SkinManager.getInstance(MyApplication.myApplication)
            .listFonts()
    }

    fun getKeyFont() {
    }

    fun getKeyBackGround() {
    }

    fun getKeyBoardBackGround() {
    }
}
