/*
 * Downloads an update file and shows its progress in a foreground notification. onCreate builds
 * the notification and calls startForeground. For each start, onStartCommand reads
 * needShowNotification on the main thread, before the worker thread receives the intent in
 * onHandleIntent. onHandleIntent reads the URL and path extras and passes them to downLoad. The
 * listener callbacks update the progress through notifyNotification, install the file on
 * completion if needShowNotification is true, and cancel the notification on completion or error.
 */
package com.galnotia.ime.common

import android.annotation.TargetApi
import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.galnotia.ime.R
import com.galnotia.ime.Const
import com.galnotia.ime.app.network.DownLoadManager

/**
 * 更新软件Service
 */
class UpdateDownLoadService(threadName: String = "updateThread") : IntentService(threadName) {
    /**
     * Set in initUpdateNotification, which onCreate calls, so it is ready before any listener
     * callback or notifyNotification reads it.
     */
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Shared across requests: each onStartCommand with a non-null intent overwrites it, and
     * listener callbacks read the current value when they fire, not the value from their own
     * start.
     */
    var needShowNotification = true

    /**
     * The NotificationChannel API only exists from Android 8.0, which is why the caller checks
     * SDK_INT first.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, importance: Int) {
        val channel = NotificationChannel(channelId, channelName, importance)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    private fun initUpdateNotification() {
        // 8.0 及以上需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must match the one given to the builder below, or the notification
            // has no channel on 8.0 and above.
            createNotificationChannel(
                "update_channel_id",
                "update_channel_name",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        }
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Starts at 0 of a maximum of 100, and is ongoing so the user cannot swipe it away while
        // the download runs.
        notificationBuilder = NotificationCompat.Builder(this, "update_channel_id")
            .setSmallIcon(R.drawable.icon_background)
            .setAutoCancel(false)
            .setContentText(String.format(getString(R.string.update_downing), "0%"))
            .setOngoing(true)
            .setProgress(100, 0, false)
    }


    /**
     *
     * @param downloadUrl 下载地址
     * @param downLoadFile 下载文件路径
     */
    fun downLoad(downloadUrl: String, downLoadFile: String) {
        DownLoadManager.downloadFileWithListener(
            downloadUrl, downLoadFile,
            object : FileDownloadListener() {
                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.dTag("DownLoadManager", "paused")

                }

                override fun completed(task: BaseDownloadTask?) {
                    LogUtils.dTag("DownLoadManager", "completed--needShowNtfcation${needShowNotification}")
                    // When notifications are off, the file is still downloaded to downLoadFile but
                    // no install is started.
                    if (needShowNotification) {
                        AppUtils.installApp(FileUtils.getFileByPath(downLoadFile))
                    }
                    // Uses the same id as startForeground, so this removes the progress
                    // notification the service has been updating.
                    notificationManager.cancel(Const.UPDATE_NOTIFICATION_ID)
                }

                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.dTag("DownLoadManager", "pending")

                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    LogUtils.dTag("DownLoadManager", "error---" + e)
                    notificationManager.cancel(Const.UPDATE_NOTIFICATION_ID)
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    LogUtils.dTag("DownLoadManager", "progress")
                    // For example, 512 of 2048 bytes gives 25.0, which is shown as 25.
                    task?.run {
                        val percent =
                            soFarBytes.toDouble().div(totalBytes) * 100
                        LogUtils.dTag("DownLoadManager", "percent--" + percent)
                        notifyNotification(percent.toInt())
                    }
                }

                override fun warn(task: BaseDownloadTask?) {
                    LogUtils.dTag("DownLoadManager", "warn")
                }
            }
        )
    }

    fun notifyNotification(percent: Int) {
        LogUtils.dTag("DownLoadManager","notifyNotification--need--$needShowNotification")
        if (needShowNotification) {
            // The content text fills the update_downing format with a value such as "25 %".
            notificationBuilder.setProgress(100, percent, false)
            notificationBuilder.setContentText(
                String.format(
                    getString(
                        R.string.update_downing
                    ), "$percent %"
                )
            )
            notificationManager.notify(Const.UPDATE_NOTIFICATION_ID, notificationBuilder.build())
        }
    }

    override fun onCreate() {
        super.onCreate()
        initUpdateNotification()
        // Uses the notification built just above, so the service runs in the foreground before any
        // request is handled.
        startForeground(Const.UPDATE_NOTIFICATION_ID, notificationBuilder.build())

    }

    override fun onDestroy() {
        LogUtils.dTag("DownLoadManager","onDestroy")
        super.onDestroy()
    }
    override fun onHandleIntent(intent: Intent?) {
        // Both string extras must be present, or the !! operator throws a NullPointerException on
        // the worker thread.
        intent?.run {
            val downLoadUrl =
                getStringExtra("downLoadUrl")
            val downLoadFilePath   =
                getStringExtra("downLoadFilePath")
            downLoad(downLoadUrl!!, downLoadFilePath!!)

        }
    }
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.run {
            // Missing extra defaults to true; set before super enqueues the intent, so it is
            // already updated when onHandleIntent runs for this request.
            needShowNotification = getBooleanExtra("needShowNotification", true)
            if (needShowNotification) notifyNotification(0)
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
