package com.galnotia.ime.app.network

import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

/**
 * File downloads (update packages, fonts) through FileDownloader.
 */
object DownLoadManager {

    /**
     * Starts downloading url into the file path; the listener (if any) hears the progress. Returns the
     * download's id.
     */
    fun downloadFileWithListener(url: String, path: String, listener: FileDownloadListener?): Int {
        return FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start()
    }
}
