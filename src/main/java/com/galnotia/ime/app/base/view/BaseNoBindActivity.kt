/*
 * Sets up an activity in a fixed order in onCreate: the layout from getLayoutId, registration with
 * AppManager, the view model lookup, a progress dialog the user cannot cancel, and then initView
 * and initData. Because initView runs after mViewModel and mProgressDialog are assigned, overrides
 * may use these lateinit fields. onDestroy unregisters the activity again.
 */
package com.galnotia.ime.app.base.view

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.AppManager
import com.galnotia.ime.app.common.util.CommonUtil

/**
 * 描　　述: Activity Base 基类
 */
abstract class BaseNoBindActivity<VM : BaseViewModel<*>> : AppCompatActivity() {

    lateinit var mContext: Context

    lateinit var mProgressDialog: ProgressDialog

    lateinit var mViewModel: VM

    //需要重写此方法,加入需要的layout
    abstract fun getLayoutId(): Int

    //初始化组件,可以放置事件监听器
    open fun initView() {
    }

    //也许需要加载数据
    open fun initData() {
    }

    open fun reLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        setContentView(getLayoutId())
        //把当前activity放到app栈内
        AppManager.instance.addActivity(this)
        // The view model class comes from CommonUtil.getClass on this activity, and the unchecked
        // cast assumes it matches VM.
        mViewModel = ViewModelProvider(this).get(CommonUtil.getClass(this)) as VM
        mProgressDialog = ProgressDialog(this)
        mProgressDialog.setCancelable(false)
        initView()
        initData()
    }

    /**
     * 自定义的showLoading
     */
    fun showLoadingX() {
        // The isShowing checks turn repeated show or dismiss calls into no-ops.
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }

    /**
     *  自定义的dismissLoading
     */
    fun dismissLoadingX() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        //把当前的activity放到从app栈里移除
        AppManager.instance.removeActivity(this)
    }
}
