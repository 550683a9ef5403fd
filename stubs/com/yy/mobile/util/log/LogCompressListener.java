// Stand-in for the host's log-pack callback.
package com.yy.mobile.util.log;

public interface LogCompressListener {
    void onCompressError(int errNo);

    void onCompressFinished(String packPath);
}
