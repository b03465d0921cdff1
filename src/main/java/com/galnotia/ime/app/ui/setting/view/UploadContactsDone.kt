package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import com.galnotia.ime.Const
import com.rime.Rime
import b.c.a.b.l
import b.c.a.b.p

internal fun SettingMainActivity.uploadContactsDone() {
    Rime.start_maintenance(true)
    Const.setCheckMainThread(true)
    val preference: Preference? = preferenceManager.findPreference("store_sync_contacts")
    // Without this preference on screen, the sync time is neither saved nor shown.
    if (preference != null) {
        // Remember and show the time of the last contacts sync
        val nowString: String = p.a()
        l.a().b_4.edit().putString("SYNC_CONTACTS_TIME", nowString).apply()
        preference.summary = nowString
    }
    // Dismissed whether or not the preference exists.
    dismissLoadingX()
}
