/*
 * Finishes a contacts import on the main thread by starting maintenance. It stores the current
 * time under SYNC_CONTACTS_TIME, shows it as the preference summary and dismisses the loader.
 */
package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.galnotia.ime.Const
import com.rime.Rime
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils

internal fun SettingMainActivity.uploadContactsDone() {
    Rime.start_maintenance(true)
    Const.setCheckMainThread(true)
    val preference: Preference? = preferenceManager.findPreference("store_sync_contacts")
    if (preference != null) {
        // Remember and show the time of the last contacts sync
        val nowString: String = TimeUtils.getNowString()
        SPUtils.getInstance().put("SYNC_CONTACTS_TIME", nowString)
        preference.summary = nowString
    }
    // The loader is dismissed even when the preference is not found.
    dismissLoadingX()
}
