/*
 * Syncs the pinyin and wubi86 user dictionaries using Const.accessToken. On success it recreates
 * the Rime engine on the main thread, and in either case it hides the loading view.
 */
package com.galnotia.ime.app.ui.setting.view

import com.galnotia.ime.Const
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.downloadRimeStoreOnLogin() {
    kotlin.runCatching {
        Rime.sync_user_dict(schemaNamePY, Const.accessToken)
        Rime.sync_user_dict("wubi86", Const.accessToken)
    }.onFailure {
        dismissLoadingX()
    }.onSuccess {
        withContext(Dispatchers.Main) {
            Rime.destroy()
            Rime.get()
            dismissLoadingX()
        }
    }
}
