// Stand-in for the host's bug-report core interface (com.garvato.core.bugreport.IBugReport).
package com.garvato.core.bugreport;

import java.util.ArrayList;

public interface IBugReport {

    /**
     * Sends a beta bug report: the message, the time the problem started
     * ("yyyy-MM-dd HH:mm:ss") and the picked image paths, with the logs from that time on.
     */
    void logUpLoadBugReport(String message, String timeFormat, ArrayList<String> imagePaths);
}
