/*
 * Wraps the listeners of outgoing HTTP requests so that the duration and outcome of each sampled
 * request reach QosManager. onIntercept picks a request only when QosManager.getInstance().hit()
 * returns true and its URL is http or https. It then replaces both listeners with one
 * QosResponseListener, which forwards to the original listeners and then calls submitHttp.
 */
package com.garvato.core.qos;

import android.text.TextUtils;

import com.yy.mobile.http.Request;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestIntercepter;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;

public class QosRequestIntercepter implements RequestIntercepter {
    private static String TAG = "QosRequestIntercepter";

    @Override
    public boolean onIntercept(Request request) {
        String reqUrl = request.getUrl();
        // hit() is evaluated first, so isValid runs only when it returns true.
        boolean ret = QosManager.getInstance().hit() && isValid(reqUrl);
        if (ret) {
            ResponseListener succListener = request.getSuccessListener();
            ResponseErrorListener errorListener = request.getErrorListener();
            QosResponseListener qosResponse = new QosResponseListener(succListener, errorListener, reqUrl);
            request.setSuccessListener(qosResponse);
            request.setErrorListener(qosResponse);
        }
        // Returns true whether or not the request was wrapped.
        return true;
    }

    private static class QosResponseListener implements ResponseListener, ResponseErrorListener {
        private ResponseListener bizSuccessListener;
        private ResponseErrorListener bizErrorListener;
        private String uri;
        private long startTime;

        QosResponseListener(ResponseListener bizSuccessListener, ResponseErrorListener
                bizErrorListener, String uri) {
            this.bizSuccessListener = bizSuccessListener;
            this.bizErrorListener = bizErrorListener;
            this.uri = uri;
            // The clock starts when the wrapper is built during interception, not when the request
            // is sent.
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onResponse(Object response) {
            // The end time is taken before the original listener runs, so that listener's own work
            // is not counted; e.g. start 1000 and end 1180 submit 180.
            long end = System.currentTimeMillis();
            if (bizSuccessListener != null) {
                bizSuccessListener.onResponse(response);
            }
            QosManager.getInstance().submitHttp(uri, end - startTime, null);
        }

        @Override
        public void onErrorResponse(RequestError error) {
            long end = System.currentTimeMillis();
            if (bizErrorListener != null) {
                bizErrorListener.onErrorResponse(error);
            }
            // The error is passed along so the same call records a failure, while the success path
            // passes null.
            QosManager.getInstance().submitHttp(uri, end - startTime, error);
        }
    }


    private static boolean isValid(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String lowerUrl = uri.toLowerCase();
            return lowerUrl.startsWith("https:") || lowerUrl.startsWith("http:");
        }
        return false;
    }

}
