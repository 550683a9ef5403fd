// Stand-in for the host HTTP library's progress value (bytes sent of total).
package com.yy.mobile.http;

public class ProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public ProgressInfo(long progress, long total) {
        mProgress = progress;
        mTotal = total;
    }

    @Override
    public String toString() {
        return "ProgressInfo{" + mProgress + "/" + mTotal + "}";
    }
}
