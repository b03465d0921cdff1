/*
 * Handles the reply to a custom shortcut sync whose body is ignored. On success it stores the
 * current time under SYNC_USER_DIY_SHORT_CUT_TIME and shows it on the data_sync_diy_short_cut
 * preference. It shows no loading dialog itself. It shares two completion flags with its shortcut
 * counterpart, and the dialog is dismissed only when both are true.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import kotlin.jvm.internal.Ref

class DiyShortCutSyncCallback(private val activity: SettingMainActivity,
                              private val isDiyShortCutRequestComplete: Ref.BooleanRef,
                              private val isShortCutRequestComplete: Ref.BooleanRef) : OnNetWorkCallBack<Any> {


    override fun onLoading() {

    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: Any) {
        val syncDiyShortCutPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_diy_short_cut")
        syncDiyShortCutPreference?.let {
            val time = TimeUtils.getNowString()
            SPUtils.getInstance().put("SYNC_USER_DIY_SHORT_CUT_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        isDiyShortCutRequestComplete.element = true
        if (isShortCutRequestComplete.element && isDiyShortCutRequestComplete.element) {
            activity.dismissLoadingX()
        }
    }
}
