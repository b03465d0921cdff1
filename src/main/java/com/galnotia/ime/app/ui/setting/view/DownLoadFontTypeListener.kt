package com.galnotia.ime.app.ui.setting.view

import android.widget.Toast
import b.c.a.b.f_2
import b.i.a.a_2
import b.i.a.i
import com.galnotia.ime.MyApplication
import com.galnotia.ime.R

class DownLoadFontTypeListener : i() {

    override fun completed(task: a_2?) {
        f_2.a("DownLoadManager", "completed--needShowNtfcation")
        // Uses the application context, so it does not depend on an activity still being alive.
        Toast.makeText(MyApplication.myApplication,
            R.string.font_type_download_completed, Toast.LENGTH_SHORT).show()
    }

    override fun progress(task: a_2?, soFarBytes: Int, totalBytes: Int) {
        f_2.a("DownLoadManager", "progress")
        // When task is null, neither the percentage nor the toast is produced.
        task?.apply {
            // Done in Double, so 512 of 2048 bytes gives 25.0, and a totalBytes of 0 gives NaN or
            // Infinity instead of throwing.
            val percent = soFarBytes.toDouble() / totalBytes * 100
            f_2.a("DownLoadManager", "percent--$percent")

            Toast.makeText(MyApplication.myApplication,
                R.string.text_conform, Toast.LENGTH_SHORT).show()
        }
    }

    override fun error(task: a_2?, e: Throwable?) {
        f_2.a("DownLoadManager", "error---" + e)
    }

    override fun warn(task: a_2) {
        f_2.a("DownLoadManager", "warn")
    }

    override fun pending(task: a_2, soFarBytes: Int, totalBytes: Int) {
        f_2.a("DownLoadManager", "pending")
    }

    override fun paused(task: a_2, soFarBytes: Int, totalBytes: Int) {
        f_2.a("DownLoadManager", "paused")
    }
}
