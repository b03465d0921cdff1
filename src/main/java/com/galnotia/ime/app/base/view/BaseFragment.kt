/*
 * Base fragment that inflates a data-binding layout and builds a loading dialog. It then takes the
 * ViewModel class from the subclass's type argument before it runs the initView and initData
 * hooks. onCreateView must run before onViewCreated and before any loading call, because the
 * binding and the dialog are lateinit fields set there.
 */
package com.galnotia.ime.app.base.view

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.util.CommonUtil

@Suppress("UNCHECKED_CAST")
abstract class BaseFragment<VM: BaseViewModel<*>, DB : ViewDataBinding> : Fragment() {

    //viewModel称得上是MVVM中的核心；
    lateinit var mViewModel: VM
    lateinit var mDataBinding: DB
    lateinit var mProgressDialog: ProgressDialog


    /**
     * 页面布局资源id
     * */
    abstract fun getLayoutId(): Int

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //通过DataBinding加载布局
        mDataBinding = DataBindingUtil.inflate(inflater,getLayoutId(),container,false)

        //让DataBinding感知生命周期,自动更新 LiveData
        mDataBinding.setLifecycleOwner(this)

        mProgressDialog = ProgressDialog(context)
        // The dialog cannot be cancelled by the user, so it stays up until dismissLoadingX is
        // called.
        mProgressDialog.setCancelable(false)

        return mDataBinding.root
    }

    /**
     * 通过泛型类型获取ViewModel实例，然后初始化视图和数据
     * */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
         // The provider is scoped to this fragment. The class from CommonUtil.getClass is cast to
         // VM without a check, so a wrong type argument fails here.
         mViewModel = ViewModelProvider(this).get(CommonUtil.getClass<BaseViewModel<*>>(this) as Class<VM>)
        // Views are set up before data loading starts.
        initView()
         initData()
    }

    open fun initView() = Unit

    /**
     * 加载数据
     * */
    open fun initData() = Unit

    //再请求
    open fun reLoad() {
        // A reload reruns initData only, so views and observers are not set up again.
        initData()
    }

    fun showLoadingX() {
        // Showing or dismissing only when the state differs means repeated calls do nothing extra.
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
    }
    fun dismissLoadingX() {
        if (mProgressDialog.isShowing) {
            mProgressDialog.dismiss()
        }
    }
}
