package util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work for the keyboard's views, handed on to utilcode's ThreadUtils.
 */
public final class ThreadUtils {

    private static ExecutorService singlePool;

    /** doInBackground runs on a worker thread, then onSuccess on the main thread. */
    public abstract static class Task<T> extends com.blankj.utilcode.util.ThreadUtils.SimpleTask<T> {
    }

    public static <T> void execute(Task<T> task) {
        com.blankj.utilcode.util.ThreadUtils.executeByCached(task);
    }

    /**
     * type -1 is this class's own single-thread pool, which a looping worker may hold alone;
     * n > 0 is a new pool of n threads.
     */
    public static synchronized ExecutorService getPool(int type) {
        if (type != -1) {
            return Executors.newFixedThreadPool(type);
        }
        if (singlePool == null) {
            singlePool = Executors.newSingleThreadExecutor();
        }
        return singlePool;
    }

    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }
}
