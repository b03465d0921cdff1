/*
 * Passes the contacts string with schemaNamePY to Rime.import_word_list. On success it hands off
 * to uploadContactsDone on the main thread.
 */
package com.galnotia.ime.app.ui.setting.view

import android.util.Log
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.uploadContactsWorker(contacts: String) {
    runCatching {
        val outInfo = Rime.import_word_list(schemaNamePY, contacts)
        Thread.sleep(2000)
        Log.e("uploadContacts--import_word_list", "$outInfo")
    }.onFailure {
        Log.e("uploadContacts--error", "${it.message}")
        dismissLoadingX()
    }.onSuccess {
        withContext(Dispatchers.Main) {
            uploadContactsDone()
        }
    }
}
