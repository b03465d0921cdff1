/*
 * Stores the current time under SYNC_USER_STORE_TIME and shows it as the data_sync_user_store
 * summary, but only when that preference exists. It then recreates the Rime engine and hides the
 * loading view.
 */
package com.galnotia.ime.app.ui.setting.view

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.rime.Rime

internal suspend fun SettingMainActivity.updateSyncUserStoreTime() {
    val preference = preferenceManager.findPreference(
        "data_sync_user_store"
    )
    preference?.apply {
        val time: String = TimeUtils.getNowString()
        SPUtils.getInstance().put(
            "SYNC_USER_STORE_TIME",
            time
        )
        summary = time
    }
    Rime.destroy()
    Rime.get()
    dismissLoadingX()
}
