// Stand-in for the booster SDK's YYP event factory: listeners that log each request's size, result and time.
package com.yy.booster.httz.factory;

import com.yy.booster.httz.interfaces.YYpEventListener;
import com.yy.mobile.util.log.MLog;

public class YYpEventFactory {
    public static final YYpEventFactory INSTANCE = new YYpEventFactory();

    private static final String TAG = "YYpEvent";

    private final YYpEventListener.Factory mFactory = (min, max, traceId) -> new Listener(traceId);

    private YYpEventFactory() {
    }

    public YYpEventListener.Factory getInstance() {
        return mFactory;
    }

    private static final class Listener implements YYpEventListener {
        private final String mTraceId;
        private volatile long mStart;

        Listener(String traceId) {
            mTraceId = traceId;
        }

        @Override
        public void onRequest(int min, int max, int bytes) {
            mStart = System.currentTimeMillis();
            MLog.debug(TAG, "request %d.%d bytes=%d trace=%s", max, min, bytes, mTraceId);
        }

        @Override
        public void onResponse(int min, int max, int bytes) {
            MLog.debug(TAG, "response %d.%d bytes=%d cost=%dms trace=%s", max, min, bytes,
                    System.currentTimeMillis() - mStart, mTraceId);
        }

        @Override
        public void onFailed(int min, int max, int code, String msg) {
            MLog.warn(TAG, "failed %d.%d code=%d msg=%s cost=%dms trace=%s", max, min, code, msg,
                    System.currentTimeMillis() - mStart, mTraceId);
        }
    }
}
