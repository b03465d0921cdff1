/*
 * Syncs the config in the direction set by isUpload. An upload first saves the modified values and
 * restarts the engine, then calls sync_user_config. The outcome goes to the main thread, either to
 * syncRimeSetFinish or to an error toast.
 */
package com.galnotia.ime.app.ui.setting.view

import android.widget.Toast
import com.galnotia.ime.Const
import com.galnotia.ime.R
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SettingMainActivity.syncRimeSetWorker(isUpload: Boolean) {
    runCatching {
        if (isUpload) {
            // The restart runs only when save_config_values returns true, but sync_user_config
            // below runs either way.
            if (Rime.save_config_values(Rime.cfgInitValues, Rime.cfgModifiedValues)) {
                // Reload the engine after saving the modified config
                Rime.CloneModifiedItems(false)
                Rime.start_maintenance(false)
                Const.setCheckMainThread(true)
                if (Rime.is_maintenance_mode()) {
                    // The maintenance thread is joined before destroy, so the engine is torn down
                    // and rebuilt only after maintenance ends.
                    Rime.join_maintenance_thread()
                }
                Rime.destroy()
                Rime.get()
            }
        }
        // The last argument is 1 for upload and 0 otherwise.
        Rime.sync_user_config("_mob", Const.accessToken, if (isUpload) 1 else 0)

        Thread.sleep(2000)
    }.onFailure {
        // On any exception the loader is dismissed, the failure is shown and syncRimeSetFinish is
        // never called.
        withContext(Dispatchers.Main) {
            dismissLoadingX()
            Toast.makeText(this@syncRimeSetWorker, R.string.error_abject, Toast.LENGTH_SHORT).show()
        }
    }.onSuccess {
        withContext(Dispatchers.Main) {
            syncRimeSetFinish(isUpload)
        }
    }
}
