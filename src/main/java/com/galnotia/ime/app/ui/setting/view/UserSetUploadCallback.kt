/*
 * Handles the reply to a settings upload whose body is ignored. On success it stores the current
 * time under SYNC_USER_SET_TIME and shows it on the data_sync_user_set preference. It shows no
 * loading dialog, and completion calls syncRimeSet with true.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack

class UserSetUploadCallback(private val activity: SettingMainActivity) : OnNetWorkCallBack<Any> {
    override fun onLoading() {

    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: Any) {
        val syncUserSetPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_user_set")
        syncUserSetPreference?.let {
            val time = TimeUtils.getNowString()
            // This is the same key the download callback writes, so both directions share one
            // last-sync time.
            SPUtils.getInstance().put("SYNC_USER_SET_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        activity.syncRimeSet(true)
    }
}
