/*
 * Reports FileDownloader callbacks for a font download. Progress shows a percentage toast,
 * completion shows a done toast, and the other states are only logged under the DownLoadManager
 * tag. All toasts use the application context.
 */
package com.galnotia.ime.app.ui.setting.view

import android.widget.Toast
import com.blankj.utilcode.util.LogUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.galnotia.ime.MyApplication
import com.galnotia.ime.R

class DownLoadFontTypeListener : FileDownloadListener() {
    /** The progress toast on screen: each progress replaces it rather than queueing behind it. */
    private var progressToast: Toast? = null

    /**
     * progressToast is left as it is here, so the last percentage toast may still be on screen
     * when this one shows.
     */
    override fun completed(task: BaseDownloadTask?) {
        LogUtils.dTag("DownLoadManager", "completed--needShowNtfcation")
        Toast.makeText(MyApplication.myApplication,
            R.string.font_type_download_completed, Toast.LENGTH_SHORT).show()
    }

    override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
        LogUtils.dTag("DownLoadManager", "progress")
        // When task is null, no toast is shown, even though the byte counts still arrive.
        task?.apply {
            // For example, 512 of 2048 bytes gives 25.0, which shows as 25%. A total of -1 gives a
            // negative quotient, and a total of 0 gives Infinity or NaN.
            val percent = soFarBytes.toDouble() / totalBytes * 100
            LogUtils.dTag("DownLoadManager", "percent--$percent")

            // The percentage is shown only when the total is known: a chunked download reports -1.
            val text = MyApplication.myApplication.getString(R.string.text_conform)
            // The old toast is cancelled before the field is reassigned, because once the
            // reference is replaced it can no longer be reached.
            progressToast?.cancel()
            progressToast = Toast.makeText(MyApplication.myApplication,
                if (totalBytes > 0) "$text ${percent.toInt()}%" else text, Toast.LENGTH_SHORT)
            progressToast?.show()
        }
    }

    /**
     * Errors are only logged, and the user gets no toast for a failed download.
     */
    override fun error(task: BaseDownloadTask?, e: Throwable?) {
        LogUtils.dTag("DownLoadManager", "error---" + e)
    }

    override fun warn(task: BaseDownloadTask) {
        LogUtils.dTag("DownLoadManager", "warn")
    }

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        LogUtils.dTag("DownLoadManager", "pending")
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
        LogUtils.dTag("DownLoadManager", "paused")
    }
}
