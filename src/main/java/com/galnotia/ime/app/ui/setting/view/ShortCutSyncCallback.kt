/*
 * Handles the reply to a shortcut sync whose body is ignored. On success it stores the current
 * time under SYNC_USER_SHORT_CUT_TIME and shows it on the data_sync_short_cut preference. No
 * loading dialog is shown here. Completion sets this request's shared flag, and the dialog closes
 * only when the custom-phrase flag is also true.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import kotlin.jvm.internal.Ref

class ShortCutSyncCallback(private val activity: SettingMainActivity,
                           private val isShortCutRequestComplete: Ref.BooleanRef,
                           private val isDiyShortCutRequestComplete: Ref.BooleanRef) : OnNetWorkCallBack<Any> {

    override fun onLoading() {

    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: Any) {
        val syncShortCutPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_short_cut")
        syncShortCutPreference?.let {
            val time = TimeUtils.getNowString()
            SPUtils.getInstance().put("SYNC_USER_SHORT_CUT_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        // If the custom-phrase request has not completed yet, the dialog stays open until that
        // callback's onComplete.
        isShortCutRequestComplete.element = true
        if (isShortCutRequestComplete.element && isDiyShortCutRequestComplete.element) {
            activity.dismissLoadingX()
        }
    }
}
