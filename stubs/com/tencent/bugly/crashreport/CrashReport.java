// Stand-in for Tencent Bugly's crash reporting (a crash-report service). The served SDK loads under Robolectric,
// but its crash handler ends the whole JVM on any uncaught exception in any thread, and it sends to its own
// server; this one only logs that no reports are sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "crash reports are not sent (no report server here), app id " + appId);
    }
}
