package com.galnotia.ime.app.base.view

import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.galnotia.ime.app.base.viewmodel.BaseViewModel

/**
 * 描　　述: Activity Base 基类 (DataBinding)
 * BaseNoBindActivity with the layout bound: onCreate sets getLayoutId() as the content, and the binding
 * of that layout is mDataBinding, which sees this activity's lifecycle.
 */
abstract class BaseActivity<VM : BaseViewModel<*>, DB : ViewDataBinding> : BaseNoBindActivity<VM>() {

    lateinit var mDataBinding: DB

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The layout's root carries the tag layout/<name>_0, by which the binding is found.
        mDataBinding = DataBindingUtil.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        mDataBinding.lifecycleOwner = this
    }
}
