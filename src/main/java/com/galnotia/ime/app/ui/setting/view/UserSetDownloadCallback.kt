/*
 * Handles downloaded user settings. It shows the loading dialog and applies the response through
 * updateSelfSet. On success it stores the current time under SYNC_USER_SET_TIME and shows it as
 * the data_sync_user_set summary. Completion then hands off to syncRimeSet.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.ui.entity.DownLoadSettingResponseBean

class UserSetDownloadCallback(private val activity: SettingMainActivity) : OnNetWorkCallBack<DownLoadSettingResponseBean> {

    override fun onLoading() {
        activity.showLoadingX()
    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: DownLoadSettingResponseBean) {
        activity.updateSelfSet(response)
        val syncUserSetPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_user_set")
        syncUserSetPreference?.let {
            val time = TimeUtils.getNowString()
            SPUtils.getInstance().put("SYNC_USER_SET_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        // Passes false where UserSetUploadCallback passes true.
        activity.syncRimeSet(false)
    }
}
