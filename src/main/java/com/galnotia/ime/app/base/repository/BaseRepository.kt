package com.galnotia.ime.app.base.repository

import c.a.y.a_2
import c.a.y.b_2

open class BaseRepository {
    /**
     * 订阅容器，统一管理所有订阅
     * */
    private val mCompositeDisposable: a_2 by lazy {
        // Built once per repository, so every addSubscribe and unSubscribe call uses this same
        // instance.
        a_2()
    }

    /**
     * 添加订阅到容器中
     * */
    fun addSubscribe(disposable: b_2) = mCompositeDisposable.c(disposable)

    /**
     * 取消容器中的所有订阅
     * */
    fun unSubscribe() = mCompositeDisposable.dispose()


}
