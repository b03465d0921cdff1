/*
 * Handles the result of fetching the custom shortcut phrase list. It shows the loading dialog at
 * start and hands the returned list to the activity to save. On success it stores the current time
 * under SYNC_USER_DIY_SHORT_CUT_TIME and shows it as the data_sync_diy_short_cut summary. Its two
 * boolean refs are shared with the shortcut-list callback, so the dialog closes only after both
 * requests complete.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.ui.entity.UploadDiyShortCutPhrasesResponseBean
import kotlin.jvm.internal.Ref

class DiyShortCutListSyncCallback(private val activity: SettingMainActivity,
                                  private val isDiyShortCutRequestComplete: Ref.BooleanRef,
                                  private val isShortCutRequestComplete: Ref.BooleanRef) : OnNetWorkCallBack<List<UploadDiyShortCutPhrasesResponseBean>> {
    override fun onLoading() {
        activity.showLoadingX()
    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: List<UploadDiyShortCutPhrasesResponseBean>) {

        activity.saveDiyShortCutList(response)
        val syncDiyShortCutPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_diy_short_cut")
        // If the preference is not found, neither the stored time nor the summary is updated,
        // although the list has already been saved.
        syncDiyShortCutPreference?.let {
            val time = TimeUtils.getNowString()
            SPUtils.getInstance().put("SYNC_USER_DIY_SHORT_CUT_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        // The own flag is set before the check, so whichever request completes last sees both
        // flags true and dismisses the dialog.
        isDiyShortCutRequestComplete.element = true
        if (isShortCutRequestComplete.element && isDiyShortCutRequestComplete.element) {
            activity.dismissLoadingX()
        }
    }
}
