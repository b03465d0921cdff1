package com.galnotia.ime.app.ui.setting.view

import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.syncUserDictCoroutine(accessCode: String) {
    // If the first sync throws, the wubi86 sync is skipped and only the loading dialog closes.
    kotlin.runCatching {
        Rime.sync_user_dict(schemaNamePY, accessCode)
        Rime.sync_user_dict("wubi86", accessCode)
    }.onFailure {
        dismissLoadingX()
    }.onSuccess {
        withContext(Dispatchers.Main) {
            dismissAfterSync()
        }
    }
}
