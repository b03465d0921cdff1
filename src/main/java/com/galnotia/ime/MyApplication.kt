package com.galnotia.ime

import android.app.Application
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import ime.db.DatabaseManager
import app.util2.PrefUtils
import b.c.a.b.f_2
import b.c.a.b.z
import b.g.a.n
import b.g.a.o
import com.tencent.bugly.crashreport.CrashReport

class MyApplication: Application(), ViewModelStoreOwner {


    companion object {
        lateinit var myApplication: MyApplication
    }

    lateinit var mAppViewModelStore: ViewModelStore

    override fun onCreate() {
        super.onCreate()
        // Set first so the companion reference is ready for everything below.
        myApplication = this
        //授权数据库操作的全局上下文触点
        DatabaseManager.getInstance().setContext(this)
        //创建ViewModelStore
        mAppViewModelStore = ViewModelStore()

        // The pixel width is what gets stored under this key.
        var density =  resources.displayMetrics.widthPixels
        PrefUtils.put("current_screen_density", density, true)

        b.a.a.z.d_2.D(this)

        initFileDownloader()
        initHttpLogger()

        val logConfig = f_2.d
        logConfig.b_4 = false

        // Keeps an already set instance, else falls back to a new default one
        val previous = o.c
        // Set before it is read back, so app below is this instance.
        o.a = this
        val instance = n()
        o.b = instance
        val app = o.a
        instance.b_4 = app
        val callbacks = b.g.a.b_2.a()
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callbacks)
        }
        // A default is built only when no earlier instance was stored.
        o.c = previous ?: b.g.a.r.a_2()

        // The result picks the tag value and is also stored in d.
        val tagIsBlank = z.f("androidIme")
        logConfig.c = if (tagIsBlank) "" else "androidIme"
        logConfig.d = tagIsBlank
    }

    private fun initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
    }


    fun initHttpLogger() {
        val builder = b.k.a.g_2.b_2(null)
        builder.c = false
        builder.a = 1
        builder.b = 0
        builder.e = "tag"
        // A default is created only when the builder has none yet.
        if (builder.d == null) {
            builder.d = b.k.a.d_2()
        }
        val strategy = b.k.a.g_2(builder, null)

        b.k.a.e_2.a.b_4.add(object : b.k.a.a_2(strategy) {
            // Logging is switched off
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return false
            }
        })
    }

    override val viewModelStore: ViewModelStore
        get() = mAppViewModelStore

    private fun initFileDownloader() {
        // Read only to get the class initialized
        b.i.a.p.a
        b.i.a.c0.b_2.b_3.a = applicationContext
        val maker = b.i.a.i0.c_2.a_2()
        val holder = b.i.a.c0.c_2.a_2.a
        // All fields are reset under the holder's lock so other threads never see a mix of old and
        // new values.
        synchronized(holder) {
            holder.a = b.i.a.i0.c_2(maker)
            holder.c = null
            holder.d = null
            holder.e = null
            holder.f = null
        }
        val configuration = b.i.a.a0.c_2.a_2()
        configuration.b = 15000
        configuration.a = 15000
        maker.a = b.i.a.a0.c_2.b_2(configuration)
    }
}
