/*
 * Restarts the Rime engine and clears the user dictionaries of the pinyin schema and wubi86. On
 * success it resumes Rime maintenance on the main thread, and on failure it only hides the loading
 * view.
 */
package com.galnotia.ime.app.ui.setting.view

import com.galnotia.ime.Const
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.clearUserDictionaries() {
    kotlin.runCatching {
        Rime.destroy()
        Rime.get()
        Rime.clear_user_dict(schemaNamePY)
        Rime.clear_user_dict("wubi86")
    }.onFailure {
        // This runs on the caller's dispatcher and is not switched to Main.
        dismissLoadingX()
    }.onSuccess {
        withContext(Dispatchers.Main) {
            Rime.start_maintenance(false)
            Const.setCheckMainThread(true)
            dismissLoadingX()
        }
    }
}
