/*
 * After a download it restarts Rime, waits two seconds and refreshes the settings UI, and in both
 * directions it closes the loading dialog.
 */
package com.galnotia.ime.app.ui.setting.view

import com.rime.Rime

internal fun SettingMainActivity.syncRimeSetFinish(isUpload: Boolean) {
    if (!isUpload) { // 下载 更新节点数据
        Rime.destroy()
        Rime.get()
        Thread.sleep(2000)
        updateSetUiWithRimeConfig()
    }
    dismissLoadingX()
}
