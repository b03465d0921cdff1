/*
 * Runs as a started service that records clipboard changes. onCreate gets the notification and
 * clipboard managers, creates the channel on Android O and later, and then registers the service
 * as the clip listener. Each change goes through onPrimaryClipChanged, which stores the first
 * item's text and, when the setting is on, posts it through showClipNotification. onDestroy
 * unregisters the listener and cancels that notification.
 */
package com.galnotia.ime.common

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.galnotia.ime.Const
import com.galnotia.ime.R
import ime.db.DatabaseManager
import ime.db.entity.ClipBrdEntity

/**
 * 剪贴板记录Service：每次复制都存一条 ClipBrdEntity（同样的内容只留最新的一条），
 * 候选栏和剪贴板面板从表里读。设置了 notification_show_clip 时，把刚复制的内容显示在通知里，
 * 两分钟后自动消失。
 */
class MyClipService : Service(), ClipboardManager.OnPrimaryClipChangedListener {
    lateinit var clipboardManager: ClipboardManager
    lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        super.onCreate()
        // Set before the channel is made, since createNotificationChannel reads this field.
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // 8.0 及以上需要通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
        clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Registered last, so a clip change can only arrive once both lateinit managers are set.
        clipboardManager.addPrimaryClipChangedListener(this)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {
        // This id must match the one showClipNotification gives the builder, or its posts on
        // Android O and later have no channel.
        val channel = NotificationChannel("clip_channel_id", "clip_channel_name", NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY has the system recreate the service after killing it, so listening resumes.
        return START_STICKY
    }

    /**
     * The row is written at once: the keyboard reads the newest row 500 ms after the same change.
     * CONTENT is unique, so copying a text again replaces its row with a new update time.
     */
    override fun onPrimaryClipChanged() {
        val clip = clipboardManager.primaryClip
        if (clip == null || clip.itemCount == 0) return
        // Only the first item is stored; coerceToText turns a non-text item such as a URI into
        // text, and null or empty text is dropped by the next check.
        val text = clip.getItemAt(0).coerceToText(this)?.toString()
        if (TextUtils.isEmpty(text)) return
        DatabaseManager.instance.getDaoSession().clipBrdEntityDao
            .insertOrReplace(ClipBrdEntity(null, text, System.currentTimeMillis()))
        if (Const.isOpenNotificationShowClip()) {
            // text cannot be null here, because isEmpty returned false above.
            showClipNotification(text!!)
        }
    }

    private fun showClipNotification(text: String) {
        val notification = NotificationCompat.Builder(this, "clip_channel_id")
            .setSmallIcon(R.drawable.icon_background)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setAutoCancel(true)
            .setTimeoutAfter(Const.CLIP_TIME_LIMIT)
            .build()
        // One fixed id, so each new clip replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(Const.CLIP_NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(this)
        notificationManager.cancel(Const.CLIP_NOTIFICATION_ID)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
