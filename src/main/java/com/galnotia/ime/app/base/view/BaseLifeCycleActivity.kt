/*
 * Extends the base activity so that one observer on the ViewModel's loadState turns each state
 * into a UI reaction. The reactions are error toasts, the loading dialog calls, or the empty and
 * success hooks that subclasses can override. initView registers that observer and then calls
 * initDataObserver, where subclasses add their own observers.
 */
package com.galnotia.ime.app.base.view

import android.widget.Toast
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.LogUtils
import com.galnotia.ime.R
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.common.state.StateType

@Suppress("UNCHECKED_CAST")
abstract class BaseLifeCycleActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> :
    BaseActivity<VM, DB>() {

    open fun showEmpty(){
        LogUtils.dTag("StateType", "showEmpty")
    }
    open fun showSuccess(){

    }
    open fun showError(msgId: Int) {
        Toast.makeText(this, getString(msgId), Toast.LENGTH_SHORT).show() }

    open fun initDataObserver() = Unit
    open fun showError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * A subclass that overrides initView again must call super, or loadState goes unobserved.
     */
    override fun initView() {
        //状态 初始化观察者
        mViewModel.loadState.observe(this, observer)
        initDataObserver()
    }

    /**
     * This is lazy, so a single Observer instance is built on first use and reused.
     */
    private val observer: Observer<State> by lazy {
        Observer<State> {
            // Null states are ignored.
            it?.let {
                when (it.code) {
                    // ERROR and NETWORK_ERROR show different string resources through the same
                    // toast.
                    StateType.ERROR -> showError(R.string.net_error)
                    StateType.EMPTY -> showEmpty()
                    StateType.NETWORK_ERROR -> showError(R.string.network_error)
                    StateType.SUCCESS -> showSuccess()
                    StateType.LOADING -> showLoadingX()
                    StateType.COMPLETE -> dismissLoadingX()
                }
            }
        }
    }

}
