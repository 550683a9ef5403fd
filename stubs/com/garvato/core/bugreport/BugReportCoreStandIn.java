// Stand-in for the host's bug-report core (IBugReport): hands the report to the plug-in's log upload.
package com.garvato.core.bugreport;

import com.garvato.core.CoreFactory;
import com.garvato.core.logupload.ILogUploadCore;
import com.garvato.core.logupload.UploadRequestInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Uploads the logs from the report's start time with its message, like a feedback. An upload
 * request carries one image, so the first picked image goes with it.
 */
public class BugReportCoreStandIn implements IBugReport {
    private static final String TAG = "BugReportCoreStandIn";

    @Override
    public void logUpLoadBugReport(final String message, final String timeFormat, ArrayList<String> imagePaths) {
        final String imagePath = imagePaths == null || imagePaths.isEmpty() ? "" : imagePaths.get(0);
        MLog.info(TAG, "logUpLoadBugReport start = %s, images = %d", timeFormat,
                imagePaths == null ? 0 : imagePaths.size());
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ILogUploadCore core = CoreFactory.getCore(ILogUploadCore.class);
                if (core == null) {
                    MLog.warn(TAG, "no ILogUploadCore, bug report dropped");
                    return;
                }
                String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                core.startUpload(new UploadRequestInfo(timeFormat, "", true, message, "", now, "", imagePath));
            }
        });
    }
}
