// Stand-in for the host perf SDK's log reporter.
package com.yy.mobile.perf.loggable;

public class LogReporter {
    public interface Callback {
        void onError(Exception e);

        void onSuccess();
    }
}
