package base.app.common.lifecycle;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

public final class ActivityChecks {

    private ActivityChecks() {
    }

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return ActivityUtils.isActivityAlive(activity);
    }
}
