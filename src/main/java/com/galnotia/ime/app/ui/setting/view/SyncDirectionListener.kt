/*
 * Records the sync direction chosen in the dialog: item 0 means upload, and any other item means
 * not upload.
 */
package com.galnotia.ime.app.ui.setting.view

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

internal class SyncDirectionListener(val isUpload: Ref.BooleanRef): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        isUpload.element = which == 0
    }
}
