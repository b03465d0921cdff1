/*
 * Tracks activities through the lifecycle callbacks. The list gains each activity on create, moves
 * it to the front on every resume and drops it on destroy. Meanwhile a counter of started
 * activities drives isBackground.
 */
package base.app.common.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.LinkedList

/**
 * 应用里活着的 Activity，最近显示的在最前；isBackground 为 true 时没有 Activity 在前台。
 * MyApplication registers it for the activity callbacks.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    @JvmField
    var isBackground = true

    private val activityList = LinkedList<Activity>()
    private var startedCount = 0

    fun getActivityList(): List<Activity> = ArrayList(activityList)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityList.addFirst(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        isBackground = false
    }

    override fun onActivityResumed(activity: Activity) {
        activityList.remove(activity)
        activityList.addFirst(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    /**
     * The next activity starts before the previous one stops, so moving from A to B counts 1, 2, 1
     * and never reports background. Only a stop that brings the count to 0 does.
     */
    override fun onActivityStopped(activity: Activity) {
        startedCount--
        isBackground = startedCount <= 0
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activityList.remove(activity)
    }
}
