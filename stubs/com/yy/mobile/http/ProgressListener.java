// Stand-in for the host HTTP library's upload progress callback.
package com.yy.mobile.http;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);
}
