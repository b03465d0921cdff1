package lib.common.app.config;

import com.blankj.utilcode.util.LogUtils;

/**
 * The app's debug log, written through LogUtils, so MyApplication's log switch governs it.
 */
public final class AppConfig {

    public static void log(String msg) {
        LogUtils.d(msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.dTag(tag, msg);
    }

    /** A named event of the screens, with its value. */
    public static void logEvent(String event, String value) {
        LogUtils.dTag(event, value);
    }
}
