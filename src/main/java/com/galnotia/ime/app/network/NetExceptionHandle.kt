/*
 * Turns a failure caught around a network call into a load state for a LiveData that the UI
 * observes. The caller passes the Throwable and the LiveData it watches. Since postValue is used,
 * this can run on a background thread; if several values are posted before the main thread handles
 * them, observers see only the last one.
 */
package com.galnotia.ime.app.network

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParseException
import com.galnotia.ime.app.common.state.State
import com.galnotia.ime.app.common.state.StateType
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object NetExceptionHandle {

    fun handleException(
        e: Throwable?,
        loadState: MutableLiveData<State>,
    ) {
        // A null Throwable posts nothing, so the previous state stays in place.
        e?.let {
            // network and parse failures map to NETWORK_ERROR, anything else to ERROR
            loadState.postValue(when (e) {
                is HttpException -> {
                    State(StateType.NETWORK_ERROR)
                }
                is ConnectException -> {
                    State(StateType.NETWORK_ERROR)
                }
                is SocketTimeoutException -> {
                    State(StateType.NETWORK_ERROR)
                }
                is UnknownHostException -> {
                    State(StateType.NETWORK_ERROR)
                }
                is JsonParseException -> {
                    State(StateType.NETWORK_ERROR)
                }
                is NoClassDefFoundError -> {
                    State(StateType.NETWORK_ERROR)
                }
                else -> {
                    State(StateType.ERROR)
                }
            })
        }

    }
}
