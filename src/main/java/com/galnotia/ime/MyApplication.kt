/*
 * Process-wide Android Application that also acts as the ViewModelStoreOwner for the whole app.
 * onCreate first publishes itself through the companion field, then sets the theme and registers
 * ActivityStack for activity lifecycle callbacks. It then hands itself to the database manager as
 * context, creates the shared ViewModelStore, and records screen width in preferences. Finally it
 * sets up the utility, downloader, logging and toast libraries, leaving logging switched off.
 */
package com.galnotia.ime

import android.app.Application
import base.app.common.lifecycle.ActivityStack
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import ime.db.DatabaseManager
import app.util2.PrefUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.hjq.toast.Toaster
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import com.tencent.bugly.crashreport.CrashReport

class MyApplication: Application(), ViewModelStoreOwner {


    companion object {
        /**
         * Assigned at the start of onCreate; reading it earlier throws
         * UninitializedPropertyAccessException.
         */
        lateinit var myApplication: MyApplication
    }

    /**
     * Created in onCreate, so reading viewModelStore before then throws. ViewModels kept here live
     * as long as the process.
     */
    lateinit var mAppViewModelStore: ViewModelStore

    override fun onCreate() {
        super.onCreate()
        // Set before any other step so that code run during the later setup can reach the
        // instance.
        myApplication = this
        // The keyboard's panels are inflated with this context and hold Material widgets.
        setTheme(R.style.AppTheme)
        registerActivityLifecycleCallbacks(ActivityStack)
        //授权数据库操作的全局上下文触点
        DatabaseManager.getInstance().setContext(this)
        //创建ViewModelStore
        mAppViewModelStore = ViewModelStore()

        // Stores the screen width in pixels under this key, not a density value.
        PrefUtils.put("current_screen_density", resources.displayMetrics.widthPixels, true)

        Utils.init(this)

        initFileDownloader()
        initHttpLogger()

        // Turns off the utility library's log output; the global tag set below has effect only if
        // the switch is turned back on.
        val logConfig = LogUtils.getConfig()
        logConfig.setLogSwitch(false)

        Toaster.init(this)

        logConfig.setGlobalTag("androidIme")
    }

    private fun initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
    }


    /**
     * Configures the formatter with no thread info, one method line and the tag "tag". The
     * adapter's isLoggable returns false, so nothing sent through Logger is printed.
     */
    fun initHttpLogger() {
        val builder = PrettyFormatStrategy.newBuilder()
        builder.showThreadInfo(false)
        builder.methodCount(1)
        builder.methodOffset(0)
        builder.tag("tag")
        val strategy = builder.build()

        Logger.addLogAdapter(object : AndroidLogAdapter(strategy) {
            // Logging is switched off
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    private fun initFileDownloader() {
        val maker = FileDownloader.setupOnApplicationOnCreate(this)
        val configuration = FileDownloadUrlConnection.Configuration()
        // Both timeouts are 15000 ms, 15 seconds each for connecting and for reading.
        configuration.connectTimeout(15000)
        configuration.readTimeout(15000)
        maker.connectionCreator(FileDownloadUrlConnection.Creator(configuration))
    }
}
