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

import b.a.a.z.d_2
import b.c.a.b.f_2
import b.c.a.b.z
import b.i.a.a_2
import b.i.a.c_2
import b.i.a.h
import b.i.a.i

import com.iflytek.voicedemo.R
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
    var fileDownloadListener: i
    var dwFilePath: String
    var updateDownId: Int = 0
    lateinit var baseDownloadTask: a_2
    lateinit var notificationManager: NotificationManager
    lateinit var notificationBuilder: NotificationCompat.Builder

    init {
        initUpdateNotification()
        dwFilePath = Const.downLoadApkDataDir
        fileDownloadListener = object : i() {
            override fun pending(task: a_2?, soFarBytes: Int, totalBytes: Int) {
                f_2.a("DownLoadManager", "pending")
            }

            override fun progress(task: a_2?, soFarBytes: Int, totalBytes: Int) {
                f_2.a("DownLoadManager", "progress")
                if (task != null) {
                    val percent = (soFarBytes.toDouble() / totalBytes * 100)
                    f_2.a("DownLoadManager", "percent--" + percent + "---soFarBytes--" + soFarBytes + "--totalBytes--" + totalBytes)
                    notifyNotification(percent.toInt())
                }
            }

            override fun completed(task: a_2?) {
                f_2.a("DownLoadManager", "completed--needShowNtfcationtrue")
                notificationManager.cancel(112)
                installAppFromPathOrApk()
            }

            override fun paused(task: a_2?, soFarBytes: Int, totalBytes: Int) {
                f_2.a("DownLoadManager", "paused")
            }

            override fun error(task: a_2?, e: Throwable?) {
                f_2.a("DownLoadManager", "error---$e")
                notificationManager.cancel(112)
            }

            override fun warn(task: a_2?) {
                f_2.a("DownLoadManager", "warn" + (task!! as c_2).l().message)
            }
        }
    }

    /**
     * @param needShowNtfcation 是否需要显示下载进度通知栏
     */
    private fun startDownLoad(needShowNtfcation: Boolean) {
        val filePath = dwFilePath + getFileNameFromDownLoadUrl()
        if (File(filePath).exists()) {//是否已存在更新包
            if (needShowNtfcation) {
                installAppFromPathOrApk()
            }
        } else {
            if (needShowNtfcation && updateDownId != 0) {
                if (h.b_2.a.d(updateDownId) != null) {//同一个downLoadUrl是否任务重复
                    //替换已有任务的下载监听
                    val runningTask = h.b_2.a.d(updateDownId)
                    if (runningTask != null) {
                        (runningTask.i() as c_2).h_2 = fileDownloadListener
                        (runningTask.i() as c_2).m()
                    }
                    return

                }
            }
            updateDownId = downloadFileWithListener(updateEntity!!.downloadUrl, filePath, needShowNtfcation)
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("update_channel_id", "update_channel_name", NotificationManager.IMPORTANCE_LOW)
        }
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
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
        val mAlertDialogBuilder = AlertDialog.Builder(context)
                .setTitle(2131821071)
                .setMessage(null as CharSequence?)
                .setPositiveButton(2131820680) { _, _ -> startDownLoad(true) }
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
        f_2.a("DownLoadManager", "notifyNotification--need--true")
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, percent, false)
            notificationBuilder.setContentText(String.format(context.getString(R.string.update_downing),percent.toString()+" %"))
            if (notificationManager != null) {
                notificationManager.notify(112, notificationBuilder.build())
            }
        }
    }

    /**
     * 下载文件
     */
    fun downloadFileWithListener(downloadUrl: String, downLoadFile: String, isNeedNotification: Boolean): Int {
        return DownLoadManager.downloadFileWithListener(
                downloadUrl, downLoadFile, if (isNeedNotification) fileDownloadListener else null)
    }

    /**
     * 通过下载包地址获取apk包名
     */
    fun getFileNameFromDownLoadUrl(): String {
        try {
            if (updateEntity != null) {
                return updateEntity!!.downloadUrl.substring(updateEntity!!.downloadUrl.lastIndexOf("/"))
            }
        } catch (ex: Exception) {
        }

        return File.separator + updateEntity!!.appVersionName + ".patch"
    }

    /**
     * 安装app
     */
    fun installAppFromPathOrApk() {
        if (updateEntity != null) {
            val apkPathOrNoPatchFilePath = dwFilePath + getFileNameFromDownLoadUrl()
            if (!updateEntity!!.isPatch) {
                //如果不是增量更新，则apkPathOrNoPatchFilePath为新安装包下载这路径
                d_2.E(File(apkPathOrNoPatchFilePath))
            }
        }
    }

    /**
     * 合并增量补丁，成功后安装新包
     */
    fun mergePatch(newApkFile: File, patchFile: File) {
        GlobalScope.launch {
            var value = -1
            var sourceDir = ""
            val packageName = d_2.i().packageName
            if (!z.f(packageName)) {
                try {
                    val packageInfo = d_2.i().packageManager
                        .getPackageInfo(packageName, 0)
                    if (packageInfo != null) {
                        sourceDir = packageInfo.applicationInfo.sourceDir
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }
            val oldPath = sourceDir
            withContext(Dispatchers.IO) {
                value = PatchUtil.patch(oldPath, newApkFile.absolutePath, patchFile.absolutePath)
            }
            withContext(Dispatchers.Main) {
                if (value == 0) {
                    d_2.E(newApkFile)
                }
            }
        }
    }

    fun update(isWifiAutoDownLoad: Boolean) {
        d_2.k()
        if (updateEntity != null) {
            if (!isWifiAutoDownLoad) {
                //弱提示，不显示版本信息
                Toast.makeText(context, 2131820891, Toast.LENGTH_SHORT).show()
            }
        }

    }
}
