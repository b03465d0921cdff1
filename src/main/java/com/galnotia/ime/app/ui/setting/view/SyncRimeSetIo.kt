/*
 * Runs syncRimeSetWorker on the IO dispatcher and suspends the caller until it returns.
 */
package com.galnotia.ime.app.ui.setting.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.syncRimeSetIo(isUpload: Boolean) {
    withContext(Dispatchers.IO) {
        syncRimeSetWorker(isUpload)
    }
}
