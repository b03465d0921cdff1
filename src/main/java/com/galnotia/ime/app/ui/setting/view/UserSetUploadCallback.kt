package com.galnotia.ime.app.ui.setting.view

import android.preference.Preference
import b.c.a.b.l
import b.c.a.b.p
import com.galnotia.ime.app.common.OnNetWorkCallBack

class UserSetUploadCallback(private val activity: SettingMainActivity) : OnNetWorkCallBack<Any> {
    override fun onLoading() {

    }

    override fun onError(msg: String) {

    }

    /**
     * Upload stores only the sync time; no settings are changed locally here.
     */
    override fun onSuccess(response: Any) {
        val syncShortCutPreference: Preference? =
            activity.preferenceManager.findPreference("data_sync_user_set")
        syncShortCutPreference?.let {
            val time = p.a()
            l.a().b_4.edit().putString("SYNC_USER_SET_TIME", time).apply()
            it.summary = time
        }
    }

    /**
     * true selects the upload direction; UserSetDownloadCallback passes false.
     */
    override fun onComplete() {
        activity.syncRimeSet(true)
    }
}
