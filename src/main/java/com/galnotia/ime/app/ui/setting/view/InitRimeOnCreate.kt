/*
 * Fills Rime.cfgInitValues from the engine and logs the sync interval, then loads the T9 symbol
 * list data and the shortcut data for this activity.
 */
package com.galnotia.ime.app.ui.setting.view

import android.util.Log
import com.galnotia.ime.Const
import com.rime.Rime

internal suspend fun SettingMainActivity.initRimeOnCreate() {
    Rime.get_config_init_values(Rime.cfgInitValues)
    Log.e("auto_sync_user_data-----init--",
        Rime.cfgInitValues.sync_minutes.toString())
    Rime.CloneModifiedItems(true)

    initT9SymbolListData()

    Const.initShortCutData(this@initRimeOnCreate)
}
