package com.galnotia.ime.app.ui.setting.view

import b.c.a.b.l
import b.c.a.b.p
import com.rime.Rime

internal suspend fun SettingMainActivity.updateSyncUserStoreTime() {
    val pre = preferenceManager.findPreference(
        "data_sync_user_store"
    )
    // The time is stored and shown only when the preference exists, but the engine restarts either
    // way.
    pre?.apply {
        val time: String = p.a()
        l.a().b_4.edit().putString(
            "SYNC_USER_STORE_TIME",
            time
        ).apply()
        summary = time
    }
    Rime.destroy()
    Rime.get()
    dismissLoadingX()
}
