// Stand-in for the booster SDK's monitor: reports queued tasks to the log.
package com.yy.booster.httz;

import com.yy.booster.httz.task.ReportTask;
import com.yy.mobile.util.log.MLog;

public class YocksMonitor {
    public static final YocksMonitor INSTANCE = new YocksMonitor();

    private YocksMonitor() {
    }

    public void enqueue(final ReportTask task) {
        if (task != null) {
            MLog.info("YocksMonitor", "report %s", task);
        }
    }
}
