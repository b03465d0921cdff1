/*
 * Holds loadState and lazily builds the repository by reflection, passing loadState to its
 * MutableLiveData constructor so the repository and screen share one state stream. onCleared
 * unsubscribes the repository.
 */
package com.galnotia.ime.app.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galnotia.ime.app.base.repository.BaseRepository
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.common.util.CommonUtil

/**
 * 描　　述: Viewmodel基类
 * 在这里利用反射机制，创建了repository实例
 */

open class BaseViewModel<T : BaseRepository> : ViewModel() {

    val loadState: MutableLiveData<State> by lazy {
        MutableLiveData<State>()
    }

    val mRepository: T by lazy {
        val repositoryClass = CommonUtil.getClass<T>(this)
        val constructor = repositoryClass.getDeclaredConstructor(MutableLiveData::class.java)
        constructor.newInstance(loadState)
    }

    override fun onCleared() {
        super.onCleared()
        // Reading mRepository here creates it if it was never used.
        mRepository.unSubscribe()
    }
}
