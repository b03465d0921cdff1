package com.galnotia.ime.app.ui.setting.view

import android.widget.Toast
import com.galnotia.ime.R
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.syncUserDictCoroutine(accessCode: String) {
    // If the first sync throws, the wubi86 sync is skipped, the loading dialog closes and the
    // failure is shown.
    kotlin.runCatching {
        Rime.sync_user_dict(schemaNamePY, accessCode)
        Rime.sync_user_dict("wubi86", accessCode)
    }.onFailure {
        withContext(Dispatchers.Main) {
            dismissLoadingX()
            Toast.makeText(this@syncUserDictCoroutine, R.string.error_abject, Toast.LENGTH_SHORT).show()
        }
    }.onSuccess {
        withContext(Dispatchers.Main) {
            dismissAfterSync()
        }
    }
}
