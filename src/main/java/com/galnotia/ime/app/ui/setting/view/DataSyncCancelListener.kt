/*
 * Dialog click listener with an empty handler, so a click changes no state here.
 */
package com.galnotia.ime.app.ui.setting.view

import android.content.DialogInterface

internal class DataSyncCancelListener: DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
