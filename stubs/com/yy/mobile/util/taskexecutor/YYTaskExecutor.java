// Stand-in for the host's YYTaskExecutor: background pool and main-thread posting.
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class YYTaskExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ScheduledExecutorService POOL = Executors.newScheduledThreadPool(4, r -> {
        Thread t = new Thread(r, "YYTaskExecutor-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private static volatile Handler sMainHandler;

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void execute(Runnable task, long delayMillis) {
        POOL.schedule(task, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }

    public static void postToMainThread(Runnable task) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(task);
    }

    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            postToMainThread(task);
        }
    }
}
