/*
 * Runs network calls in coroutines and reports the outcome through OnNetWorkCallBack or a State
 * LiveData. Each helper takes a suspend block and catches anything it throws with runCatching. The
 * block's result or error is handed to the caller on the main thread. Both callback helpers call
 * onLoading first and onComplete on every path. When the block throws, they pick a toast from the
 * exception type. The ViewModel extension instead emits State values, leaving error mapping to
 * NetExceptionHandle.
 */
package com.galnotia.ime.app.common

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParseException
import ime.key.MessageEvent
import com.blankj.utilcode.util.ToastUtils
import com.galnotia.ime.R
import com.galnotia.ime.app.base.model.BaseModel
import com.galnotia.ime.app.base.repository.BaseRepository
import com.galnotia.ime.app.base.viewmodel.BaseViewModel
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.common.state.StateType
import com.galnotia.ime.app.network.NetExceptionHandle
import org.greenrobot.eventbus.EventBus
import retrofit2.HttpException
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.SocketTimeoutException

/**
 * 描述　:封装的拓展函数，提供统一处理结果，失败结果处理，免去每次请求时，都需要手动处理的一些重复操作
 */

/**
 * 带有返回可空泛型的请求处理
 */
fun <T> initiateRequestWithCommonResult(
    block: suspend () -> BaseModel<T?>,
    netWorkCallBack: OnNetWorkCallBack<T>)
{
    // Runs synchronously on the caller's thread, before the coroutine is launched.
    netWorkCallBack.onLoading()
    GlobalScope.launch {
        // Any throwable from the block or the IO switch ends in onFailure, errors such as
        // NoClassDefFoundError included, so the launch itself does not fail.
        runCatching {
            withContext(Dispatchers.IO) {
                val data = block()
                // 业务失败时把错误码和消息作为事件发出
                if (!data.isSuccess) {
                    EventBus.getDefault().post(MessageEvent(data.code, data.msg))
                }
                // The model is returned as is, so the main-thread branch decides between success
                // and a silent finish.
                data
            }
        }.onSuccess { data ->
            withContext(Dispatchers.Main) {
                // onSuccess needs both isSuccess and non-null data. For example, a model with
                // isSuccess false posts its code and message as an event on the IO thread, and
                // then only onComplete is called here.
                if (data.isSuccess) {
                    data.data?.let {
                        netWorkCallBack.onSuccess(it)
                    }
                }
                // Runs after onSuccess, whether or not onSuccess was called.
                netWorkCallBack.onComplete()
            }
        }.onFailure { it ->
            withContext(Dispatchers.Main) {
                // On failure onComplete comes before the toast, the reverse of the success order.
                netWorkCallBack.onComplete()
                // HTTP, connect, timeout and unknown-host failures all show error_unknown_host.
                // JSON parse failures show error_server. Everything else shows error_abject, and
                // only the final else branch also logs the throwable.
                when (it) {
                    is HttpException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is JsonParseException -> {
                        ToastUtils.showShort(R.string.error_server)
                    }
                    is java.net.ConnectException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is SocketTimeoutException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is UnknownHostException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is NoClassDefFoundError -> {
                        ToastUtils.showShort(R.string.error_abject)
                    }
                    else -> {
                        ToastUtils.showShort(R.string.error_abject)
                        Log.e("error_abject",it.toString())
                    }
                }
            }
        }
    }
}

/**
 * 请求数据返回自身结果（不经 BaseModel 包装）
 */
fun <T>initiateRequestWithSelfResult(block: suspend () -> T?, netWorkCallBack: OnNetWorkCallBack<T>) {
    // The same flow as the helper above, but without a BaseModel, so there is no isSuccess check.
    netWorkCallBack.onLoading()
    GlobalScope.launch {
        runCatching {
            withContext(Dispatchers.IO) {
                // Any non-null value returned here counts as success.
                block()
            }
        }.onSuccess { data ->
            withContext(Dispatchers.Main) {
                // A null result skips onSuccess, but onComplete is still called.
                data?.let {
                    netWorkCallBack.onSuccess(data)
                }
                netWorkCallBack.onComplete()
            }
        }.onFailure { it ->
            withContext(Dispatchers.Main) {
                netWorkCallBack.onComplete()
                // The same exception-to-toast mapping as in initiateRequestWithCommonResult.
                when (it) {
                    is HttpException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is JsonParseException -> {
                        ToastUtils.showShort(R.string.error_server)
                    }
                    is java.net.ConnectException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is SocketTimeoutException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is UnknownHostException -> {
                        ToastUtils.showShort(R.string.error_unknown_host)
                    }
                    is NoClassDefFoundError -> {
                        ToastUtils.showShort(R.string.error_abject)
                    }
                    else -> {
                        ToastUtils.showShort(R.string.error_abject)
                        Log.e("error_abject",it.toString())
                    }
                }

            }
        }
    }
}

/**
 * 发起请求，并通过 loadState 通知加载、成功、失败与结束状态
 * @param block 请求体
 * @param loadState 请求状态
 */
fun <T : BaseRepository> BaseViewModel<T>.initiateRequest(block: suspend () -> Unit, loadState: MutableLiveData<State>) {
    // The coroutine is cancelled with the ViewModel, and the block runs on this scope's
    // dispatcher, not on an IO dispatcher.
    viewModelScope.launch {
        // Observers see LOADING, then either SUCCESS followed by COMPLETE, or whatever
        // NetExceptionHandle sets followed by COMPLETE.
        runCatching {
            // Set on the main thread, so observers get each state in turn; postValue would deliver
            // only the last of several pending ones.
            loadState.value = State(StateType.LOADING, "LOADING", 0)
            // If this throws, LOADING has already been emitted, and SUCCESS never is.
            block()

        }.onFailure {

            //失败回调
            NetExceptionHandle.handleException(it, loadState)

            //结束回调
            loadState.value = State(StateType.COMPLETE, "COMPLETE", 0)

        }.onSuccess {

            //成功回调
            loadState.value = State(StateType.SUCCESS, "SUCCESS", 0)

            //结束回调
            loadState.value = State(StateType.COMPLETE, "COMPLETE", 0)
        }
    }
}
