// Stand-in for the booster SDK's monitor: reports queued tasks to the log on a worker thread.
package com.yy.booster.httz;

import com.yy.booster.httz.task.ReportTask;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class YocksMonitor {
    public static final YocksMonitor INSTANCE = new YocksMonitor();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "YocksMonitor");
        t.setDaemon(true);
        return t;
    });

    private YocksMonitor() {
    }

    public void enqueue(final ReportTask task) {
        if (task != null) {
            mExecutor.execute(() -> MLog.info("YocksMonitor", "report %s", task));
        }
    }
}
