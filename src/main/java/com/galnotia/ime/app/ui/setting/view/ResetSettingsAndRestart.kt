/*
 * Resets the app to its defaults on the main thread. It deletes the T9 symbol history rows,
 * applies the default skin and clears the preferences file. It then resets the keyboard effect,
 * refreshes the keyboard skin and replaces Rime's modified config with a fresh RimeConfigItems.
 * Finally it restarts the settings screen and finishes this one.
 */
package com.galnotia.ime.app.ui.setting.view

import android.content.Context
import com.galnotia.ime.MyApplication
import com.galnotia.ime.Trime
import com.rime.Rime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import skin.SkinManager
import ime.db.DatabaseManager
import ime.db.entity.T9SymbolListEntity
import app.util2.PrefUtils

/**
 * 先擦除t9 符号历史 和 再耗时的 重置 setting 重启 app 流程
 */
internal suspend fun SettingMainActivity.resetSettingsAndRestart() {
    withContext(Dispatchers.Main) {
        DatabaseManager.getInstance().context = this@resetSettingsAndRestart
        // A failed delete is only printed, so the reset still goes on to the skin and preferences
        // steps.
        try {
            DatabaseManager.getInstance().session.deleteAll(
                T9SymbolListEntity::class.java
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        SkinManager.getInstance(baseContext)
            .applySkinScheme("default", true)
        MyApplication.myApplication
            .getSharedPreferences(PrefUtils.PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply()

        // If effect or keyboardSwitcher is null, that step is skipped.
        Trime.getInstance().effect?.reset()
        Trime.getInstance().keyboardSwitcher?.changeKeyboardSkin()
        Rime.cfgModifiedValues = Rime.RimeConfigItems()

        SettingMainActivity.startActionNormal(this@resetSettingsAndRestart)
        dismissLoadingX()
        finish()
    }
}
