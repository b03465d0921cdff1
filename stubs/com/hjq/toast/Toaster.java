// Replacement for the Toaster library (com.hjq.toast, not served by any registry): the calls the app makes,
// handed on to android.widget.Toast. A text over 20 characters shows long; a show within 200 ms of another
// replaces the one still waiting.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

public final class Toaster {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Object TOKEN = new Object();
    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        HANDLER.removeCallbacksAndMessages(TOKEN);
        HANDLER.postAtTime(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        }, TOKEN, SystemClock.uptimeMillis() + 200L);
    }
}
