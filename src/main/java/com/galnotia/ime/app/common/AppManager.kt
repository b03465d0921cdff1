/*
 * Keeps a process-wide stack of live activities in one lazily created instance, and base
 * activities add and remove themselves on create and destroy. exitApp finishes every tracked
 * activity, clears the stack, asks the system to kill this package's background processes, then
 * ends the process.
 */
package com.galnotia.ime.app.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack
import kotlin.system.exitProcess

class AppManager {

    companion object {
        val instance: AppManager by lazy { AppManager() }
    }

    //用栈来保存activity
    private val activityStack = Stack<Activity>()

    private fun finishAllActivity() {
        // finish only schedules destruction, so the later removeActivity calls find the stack
        // already cleared.
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    fun exitApp(context: Context) {
        //结束所有activity
        finishAllActivity()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.killBackgroundProcesses(context.packageName)
        //结束进程
        exitProcess(0)
    }

    fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }
}
