/*
 * Handles the result of fetching the shortcut phrase list. It shows the loading dialog and passes
 * the returned list to syncShortCutPhrases. On success it stores the current time under
 * SYNC_USER_SHORT_CUT_TIME and as the data_sync_short_cut summary. Its two flags are shared with
 * the custom-phrase callback, so the dialog closes once both complete.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.galnotia.ime.app.common.OnNetWorkCallBack
import com.galnotia.ime.app.ui.entity.UploadShortCutPhrasesResponseBean
import kotlin.jvm.internal.Ref

/**
 * The flag order is reversed compared with the custom-phrase callbacks: this class's own flag
 * comes first.
 */
class ShortCutListSyncCallback(private val activity: SettingMainActivity,
                               private val isShortCutRequestComplete: Ref.BooleanRef,
                               private val isDiyShortCutRequestComplete: Ref.BooleanRef) : OnNetWorkCallBack<List<UploadShortCutPhrasesResponseBean>> {
    override fun onLoading() {
        activity.showLoadingX()
    }

    override fun onError(msg: String) {

    }

    override fun onSuccess(response: List<UploadShortCutPhrasesResponseBean>) {

        activity.syncShortCutPhrases(response)
        val syncShortCutPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_short_cut")
        syncShortCutPreference?.let {
            val time = TimeUtils.getNowString()
            SPUtils.getInstance().put("SYNC_USER_SHORT_CUT_TIME", time)
            it.summary = time
        }
    }

    override fun onComplete() {
        // Whichever callback completes second finds both flags true and closes the dialog.
        isShortCutRequestComplete.element = true
        if (isShortCutRequestComplete.element && isDiyShortCutRequestComplete.element) {
            activity.dismissLoadingX()
        }
    }
}
