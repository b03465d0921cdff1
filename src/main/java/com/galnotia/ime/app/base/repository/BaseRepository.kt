/*
 * Collects RxJava subscriptions so that a repository can cancel all of them in one call.
 */
package com.galnotia.ime.app.base.repository

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseRepository {
    /**
     * 订阅容器，统一管理所有订阅
     * */
    private val mCompositeDisposable: CompositeDisposable by lazy {
        // Once disposed, this container stays disposed, so a subscription added afterwards is
        // disposed at once instead of being kept.
        CompositeDisposable()
    }

    /**
     * 添加订阅到容器中
     * */
    fun addSubscribe(disposable: Disposable) = mCompositeDisposable.add(disposable)

    /**
     * 取消容器中的所有订阅
     * */
    fun unSubscribe() = mCompositeDisposable.dispose()


}
