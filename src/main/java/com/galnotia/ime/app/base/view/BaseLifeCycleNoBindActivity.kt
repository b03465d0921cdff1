/*
 * Lets the view model's load state drive the screen: initView subscribes a lazily built observer
 * to loadState, bound to this activity's lifecycle, and then calls initDataObserver for subclass
 * observers. Each State code maps to a hook. Success, empty and error are open for subclasses, and
 * loading and complete show or hide the shared progress dialog.
 */
package com.galnotia.ime.app.base.view

import android.widget.Toast
import androidx.lifecycle.Observer
import com.galnotia.ime.R
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.common.state.StateType

/**
 * 描　　述: Activity Base 基类 懒加载方式
 */
abstract class BaseLifeCycleNoBindActivity<VM : BaseViewModel<*>> : BaseNoBindActivity<VM>() {

    //观察者对象,我的理解是作用跟rxJava的subscriber类似,观察数据变化利用livedata更新ui
    private val observer: Observer<State> by lazy {
        Observer<State> {
            if (it != null) {
                when (it.code) {
                    StateType.SUCCESS -> showSuccess()
                    StateType.NETWORK_ERROR -> showError(R.string.net_not_connect)
                    StateType.EMPTY -> showEmpty()
                    StateType.ERROR -> showError(R.string.load_error)
                    StateType.LOADING -> showLoadingX()
                    StateType.COMPLETE -> dismissLoadingX()
                }
            }

        }
    }

    //初始化界面数据
    override fun initView() {
        //观察者加载通知
        mViewModel.loadState.observe(this, observer)

        initDataObserver()
    }

    open fun showSuccess() {
    }

    open fun showError(msg: String) {
    }

    /**
     * By default only this string-id overload shows a toast, and the String overload does nothing
     * unless overridden.
     */
    open fun showError(strId: Int) {
        Toast.makeText(this, getString(strId), Toast.LENGTH_SHORT).show()
    }

    open fun showEmpty() {
    }

    /**
     * 初始化所有的LiveData数据观察者
     */
    open fun initDataObserver() {

    }
}
