// Stand-in for the host HTTP library's download statistic hook.
package com.yy.mobile.http.download.i;

public interface DownloadStatisticHandler {
    void onDownloadStatistic(String url, long durationMs, String detailInfo);
}
