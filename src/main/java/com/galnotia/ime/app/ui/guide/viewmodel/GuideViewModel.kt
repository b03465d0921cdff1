/*
 * Loads guide data from GuideRepository in the background and stores it in a private LiveData on
 * the main thread.
 */
package com.galnotia.ime.app.ui.guide.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.entity.GuideEntity
import com.galnotia.ime.app.ui.guide.model.GuideRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideViewModel : BaseViewModel<GuideRepository>() {

    private val guideEntity = MutableLiveData<GuideEntity>()

    fun getGuideData() {
        viewModelScope.launch {
            // withContext suspends until the IO-thread query returns, then resumes on
            // viewModelScope's main dispatcher, so setting value directly is valid here.
            guideEntity.value = withContext(Dispatchers.IO) {
                mRepository.getGuideData()
            }
        }

    }

}
