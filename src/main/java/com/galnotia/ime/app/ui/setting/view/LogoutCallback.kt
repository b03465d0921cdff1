/*
 * On a successful logout it clears the activity's tokens, zeroes both Rime sync ticks, marks the
 * user logged out and shows a toast. The loading dialog is shown in onLoading and dismissed in
 * onComplete.
 */
package com.galnotia.ime.app.ui.setting.view

import com.blankj.utilcode.util.ToastUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.rime.Rime

class LogoutCallback(private val activity: SettingMainActivity) :
    OnNetWorkCallBack<Any> {

    override fun onLoading() {
        activity.showLoadingX()
    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(result: Any) {
        activity.clearAllToken()
        // Both tick keys in the user config are reset to 0.
        Rime.usercfg_set_int("user", "sync/last_sync_tick", 0)
        Rime.usercfg_set_int("user", "sync/last_sync_tick_wubi", 0)
        activity.updateLoginStatus(false)
        ToastUtils.showShort(com.galnotia.ime.R.string.user_logout)
    }

    override fun onComplete() {
        activity.dismissLoadingX()
    }
}
