// Stand-in for the booster SDK's per-request YYP event listener.
package com.yy.booster.httz.interfaces;

public interface YYpEventListener {
    void onRequest(int min, int max, int bytes);

    void onResponse(int min, int max, int bytes);

    void onFailed(int min, int max, int code, String msg);

    interface Factory {
        YYpEventListener create(int min, int max, String traceId);
    }
}
