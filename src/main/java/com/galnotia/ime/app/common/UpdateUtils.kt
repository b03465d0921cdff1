/*
 * Drives an in-app update from a given ImeStub: update shows a toast and a dialog, the dialog's
 * button starts a download into Const.downLoadApkDataDir, and the shared FileDownloadListener
 * turns progress into an ongoing notification and installs the result on completion. Full packages
 * are installed directly. Patches are first merged with the installed APK in a coroutine and then
 * installed. The notification manager and builder are set up first in init because the listener
 * callbacks and notifyNotification rely on them. updateDownId remembers the running download, so a
 * repeated request can reattach the listener instead of downloading twice.
 */
package com.galnotia.ime.app.common

import android.annotation.TargetApi
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import com.galnotia.ime.R
import com.galnotia.ime.Const
import com.galnotia.ime.MyApplication
import com.galnotia.ime.app.network.DownLoadManager
import com.itheima.updatelib.PatchUtil
import ime.stub.ImeStub

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateUtils internal constructor(var context: Context, updateEntity: ImeStub) {

    //更新包实体类
    private var updateEntity: ImeStub? = updateEntity
    private lateinit var mAlertDialog: AlertDialog
    var fileDownloadListener: FileDownloadListener
    var downloadDir: String
    /**
     * Id returned by the downloader for this instance's task; 0 means no download has been started
     * yet, and startDownLoad then skips listener replacement.
     */
    var updateDownId: Int = 0
    lateinit var baseDownloadTask: BaseDownloadTask
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: NotificationCompat.Builder

    /**
     * Order matters: initUpdateNotification runs before the listener exists, since its progress,
     * completed and error callbacks all touch notificationManager.
     */
    init {
        initUpdateNotification()
        downloadDir = Const.downLoadApkDataDir
        fileDownloadListener = object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                LogUtils.dTag("DownLoadManager", "pending")
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                LogUtils.dTag("DownLoadManager", "progress")
                if (task != null) {
                    // Percentage as a double: 512 of 2048 bytes gives 25.0, which
                    // notifyNotification receives truncated to 25.
                    val percent = (soFarBytes.toDouble() / totalBytes * 100)
                    LogUtils.dTag("DownLoadManager", "percent--" + percent + "---soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes)
                    notifyNotification(percent.toInt())
                }
            }

            override fun completed(task: BaseDownloadTask?) {
                LogUtils.dTag("DownLoadManager", "completed--needShowNtfcationtrue")
                // The notification was built ongoing and not auto-cancelled, so it is removed
                // explicitly before installing.
                notificationManager.cancel(Const.UPDATE_NOTIFICATION_ID)
                installAppFromPathOrApk()
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                LogUtils.dTag("DownLoadManager", "paused")
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                LogUtils.dTag("DownLoadManager", "error---$e")
                notificationManager.cancel(Const.UPDATE_NOTIFICATION_ID)
            }

            override fun warn(task: BaseDownloadTask?) {
                LogUtils.dTag("DownLoadManager", "warn" + task!!.errorCause.message)
            }
        }
    }

    /**
     * @param needShowNotification 是否需要显示下载进度通知栏
     */
    private fun startDownLoad(needShowNotification: Boolean) {
        // The name taken from the URL already begins with a separator, so plain concatenation
        // forms the path.
        val filePath = downloadDir + getFileNameFromDownLoadUrl()
        // An existing file is reused: with a notification requested it is installed at once, while
        // a silent request then does nothing.
        if (File(filePath).exists()) {//是否已存在更新包
            if (needShowNotification) {
                installAppFromPathOrApk()
            }
        } else {
            // replaceListener returns a nonzero id when the downloader still knows a task with
            // that id; that task now reports to this listener, so no second download is started.
            if (needShowNotification && updateDownId != 0) {
                //替换已有任务的下载监听
                if (FileDownloader.getImpl().replaceListener(updateDownId, fileDownloadListener) != 0) {//同一个downLoadUrl是否任务重复
                    return

                }
            }
            // A silent request passes no listener, so it produces no progress notification and no
            // install.
            updateDownId = downloadFileWithListener(updateEntity!!.downloadUrl, filePath, needShowNotification)
        }
    }


    /**
     * 创建更新通知渠道
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String, importance: Int) {
        val channel = NotificationChannel(channelId, channelName, importance)
        val manager = MyApplication.myApplication.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    /**
     * 初始化更新栏
     */
    private fun initUpdateNotification() {
        // Notification channels exist only from Android O on, and this id must match the one given
        // to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("update_channel_id", "update_channel_name", NotificationManager.IMPORTANCE_LOW)
        }
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The builder starts at 0% and is ongoing and not auto-cancelled, so it stays visible
        // while notifyNotification updates it.
        notificationBuilder = NotificationCompat.Builder(context, "update_channel_id")
                .setSmallIcon(R.drawable.icon_background)
                .setAutoCancel(false)
                .setContentText(String.format(context.getString(R.string.update_downing), "0%"))
                .setOngoing(true)
                .setProgress(100, 0, false)
    }

    /**
     * 显示更新对话框
     */
    private fun showUpdateDialog() {
        // No message and no negative button; the positive button starts a download with
        // notification and install, and touches outside do not dismiss the dialog.
        val mAlertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(R.string.update_dialog_title)
                .setMessage(null as CharSequence?)
                .setPositiveButton(R.string.update_now) { _, _ -> startDownLoad(true) }
        mAlertDialog = mAlertDialogBuilder.create()
        mAlertDialog.setCanceledOnTouchOutside(false)
        mAlertDialog.show()
    }


    /**
     * 通过Notification方式显示下载更新
     *
     * @param percent
     */
    fun notifyNotification(percent: Int) {
        LogUtils.dTag("DownLoadManager", "notifyNotification--need--true")
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, percent, false)
            notificationBuilder.setContentText(String.format(context.getString(R.string.update_downing),percent.toString()+" %"))
            if (notificationManager != null) {
                notificationManager.notify(Const.UPDATE_NOTIFICATION_ID, notificationBuilder.build())
            }
        }
    }

    /**
     * 下载文件
     */
    fun downloadFileWithListener(downloadUrl: String, downLoadFile: String, isNeedNotification: Boolean): Int {
        // The listener is attached only when a notification is wanted; otherwise null is passed
        // on.
        return DownLoadManager.downloadFileWithListener(
                downloadUrl, downLoadFile, if (isNeedNotification) fileDownloadListener else null)
    }

    /**
     * 通过下载包地址获取apk包名
     */
    fun getFileNameFromDownLoadUrl(): String {
        try {
            if (updateEntity != null) {
                // The result keeps the leading slash: a URL ending in /files/v2.apk yields
                // /v2.apk. A URL with no slash makes lastIndexOf return -1, substring throws, and
                // the catch falls through to the fallback name.
                return updateEntity!!.downloadUrl.substring(updateEntity!!.downloadUrl.lastIndexOf("/"))
            }
        } catch (ex: Exception) {
        }

        // Fallback name: separator plus appVersionName plus .patch, for example /3.1.patch for
        // version 3.1.
        return File.separator + updateEntity!!.appVersionName + ".patch"
    }

    /**
     * 安装app
     */
    fun installAppFromPathOrApk() {
        if (updateEntity != null) {
            val apkPathOrNoPatchFilePath = downloadDir + getFileNameFromDownLoadUrl()
            // For a patch, the merged APK is written as appVersionName.apk next to the downloaded
            // patch.
            if (!updateEntity!!.isPatch) {
                //如果不是增量更新，则apkPathOrNoPatchFilePath为新安装包下载这路径
                AppUtils.installApp(File(apkPathOrNoPatchFilePath))
            } else {
                //增量更新：apkPathOrNoPatchFilePath为补丁，合并出新安装包
                mergePatch(File(downloadDir + File.separator + updateEntity!!.appVersionName + ".apk"), File(apkPathOrNoPatchFilePath))
            }
        }
    }

    /**
     * 合并增量补丁，成功后安装新包
     */
    fun mergePatch(newApkFile: File, patchFile: File) {
        // Runs without blocking the caller: the package lookup uses the default dispatcher, the
        // merge runs on IO, and the install runs on Main.
        GlobalScope.launch {
            var patchResult = -1
            var sourceDir = ""
            val packageName = Utils.getApp().packageName
            if (!StringUtils.isSpace(packageName)) {
                try {
                    val packageInfo = Utils.getApp().packageManager
                        .getPackageInfo(packageName, 0)
                    if (packageInfo != null) {
                        // sourceDir is the path of the APK currently installed and serves as the
                        // base the patch is applied to; it stays empty if the lookup fails.
                        sourceDir = packageInfo.applicationInfo.sourceDir
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            withContext(Dispatchers.IO) {
                patchResult = PatchUtil.patch(sourceDir, newApkFile.absolutePath, patchFile.absolutePath)
            }
            withContext(Dispatchers.Main) {
                // Only a result of 0 installs the merged APK; any other result ends without
                // feedback.
                if (patchResult == 0) {
                    AppUtils.installApp(newApkFile)
                }
            }
        }
    }

    fun update(isWifiAutoDownLoad: Boolean) {
        if (updateEntity != null) {
            // With isWifiAutoDownLoad true, this method shows nothing and starts nothing.
            if (!isWifiAutoDownLoad) {
                //弱提示，不显示版本信息
                Toast.makeText(context, R.string.update_new_version_found, Toast.LENGTH_SHORT).show()
                showUpdateDialog()
            }
        }

    }
}
