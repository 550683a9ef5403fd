// Stand-in for the host's RequestManager: real HTTP with HttpURLConnection on worker threads, listeners on the main looper.
package com.yy.mobile.http;

import com.yy.mobile.http.download.i.DownloadStatisticHandler;
import com.yy.mobile.http.error.NoConnectionError;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestManager {
    private static final String TAG = "RequestManager";
    private static final int TIMEOUT_MS = 15000;
    private static final RequestManager INSTANCE = new RequestManager();

    private final Cache mCache = new Cache();
    private final List<RequestIntercepter> mIntercepters = new CopyOnWriteArrayList<>();
    private final AtomicInteger mThreadCount = new AtomicInteger();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "RequestManager-" + mThreadCount.incrementAndGet());
        t.setDaemon(true);
        return t;
    });
    private volatile DownloadStatisticHandler mDownloadStatisticHandler;

    public static RequestManager instance() {
        return INSTANCE;
    }

    public Cache getCache() {
        return mCache;
    }

    public void addRequestIntercepter(RequestIntercepter intercepter) {
        if (intercepter != null) {
            mIntercepters.add(intercepter);
        }
    }

    public void setOnDownloadStatisticHandler(DownloadStatisticHandler handler) {
        mDownloadStatisticHandler = handler;
    }

    public void submitStringQueryRequest(String url, RequestParam param, ResponseListener<String> successListener,
                                         ResponseErrorListener errorListener) {
        submitStringQueryRequest(url, param, successListener, errorListener, false);
    }

    /** shouldCache keeps the answer in the cache, for a later request whose cache policy may use it. */
    public void submitStringQueryRequest(String url, RequestParam param, ResponseListener<String> successListener,
                                         ResponseErrorListener errorListener, boolean shouldCache) {
        StringQueryRequest request = new StringQueryRequest(mCache, url, param, successListener, errorListener);
        request.setShouldCache(shouldCache);
        submitRequest(request);
    }

    public void submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> successListener,
                                           ResponseErrorListener errorListener, ProgressListener progressListener) {
        submitMultipartPostRequest(url, param, successListener, errorListener, progressListener, false);
    }

    public void submitMultipartPostRequest(String url, RequestParam param, ResponseListener<String> successListener,
                                           ResponseErrorListener errorListener, ProgressListener progressListener,
                                           boolean shouldCache) {
        MultipartPostRequest request = new MultipartPostRequest(url, param, successListener, errorListener,
                progressListener);
        request.setShouldCache(shouldCache);
        submitRequest(request);
    }

    public <T> void submitRequest(final Request<T> request) {
        for (RequestIntercepter intercepter : mIntercepters) {
            if (!intercepter.onIntercept(request)) {
                MLog.info(TAG, "request dropped by %s: %s", intercepter, request);
                return;
            }
        }
        mExecutor.execute(() -> perform(request));
    }

    private <T> void perform(Request<T> request) {
        String url = request.getUrl();
        Cache cache = request.getCache() != null ? request.getCache() : mCache;
        CacheController controller = request.getCacheController();
        if (controller != null) {
            ResponseData cached = cache.get(url);
            if (cached != null) {
                MLog.debug(TAG, "cache hit %s", url);
                deliverResponse(request, cached);
                if (!controller.refreshAfterCache()) {
                    return;
                }
            }
        }
        long start = System.currentTimeMillis();
        try {
            ResponseData data = execute(request);
            report(url, start, "status=" + data.statusCode + ",bytes=" + data.data.length);
            if (data.statusCode < 200 || data.statusCode >= 300) {
                RequestError error = new RequestError(data);
                addServerIp(error, url);
                deliverError(request, error);
                return;
            }
            if (request.shouldCache()) {
                cache.put(url, data);
            }
            deliverResponse(request, data);
        } catch (IOException e) {
            report(url, start, "error=" + e);
            RequestError error;
            if (e instanceof SocketTimeoutException) {
                error = new TimeoutError("timeout: " + url, e);
            } else if (e instanceof ConnectException || e instanceof UnknownHostException
                    || e instanceof NoRouteToHostException) {
                error = new NoConnectionError("no connection: " + url, e);
            } else {
                error = new RequestError(e.toString(), e);
            }
            addServerIp(error, url);
            deliverError(request, error);
        } catch (RuntimeException e) {
            report(url, start, "error=" + e);
            deliverError(request, new RequestError(e.toString(), e));
        }
    }

    private <T> ResponseData execute(final Request<T> request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setRequestMethod(request.getMethod());
            String contentType = request.getBodyContentType();
            if (contentType != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                long length = request.getBodyLength();
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                }
                final ProgressListener progress = request.getProgressListener();
                try (OutputStream out = conn.getOutputStream()) {
                    request.writeBody(out, (written, total) -> {
                        if (progress != null) {
                            final ProgressInfo info = new ProgressInfo(written, total);
                            post(() -> progress.onProgress(info));
                        }
                    });
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() != null && !e.getValue().isEmpty()) {
                    headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ResponseData(code, readAll(in), headers);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static void addServerIp(RequestError error, String url) {
        try {
            error.extendMsg.put("serverIP", InetAddress.getByName(new URL(url).getHost()).getHostAddress());
        } catch (Exception ignored) {
            // host does not resolve: no server ip to report
        }
    }

    private void report(String url, long start, String detail) {
        DownloadStatisticHandler handler = mDownloadStatisticHandler;
        if (handler != null) {
            try {
                handler.onDownloadStatistic(url, System.currentTimeMillis() - start, detail);
            } catch (Throwable t) {
                MLog.error(TAG, "download statistic error", t);
            }
        }
    }

    private <T> void deliverResponse(final Request<T> request, final ResponseData data) {
        final T parsed;
        try {
            parsed = request.parseResponse(data);
        } catch (RuntimeException e) {
            deliverError(request, new RequestError("parse error: " + e, e));
            return;
        }
        post(() -> {
            ResponseListener<T> listener = request.getSuccessListener();
            if (listener != null) {
                listener.onResponse(parsed);
            }
        });
    }

    private void deliverError(final Request<?> request, final RequestError error) {
        MLog.warn(TAG, "%s failed: %s", request, String.valueOf(error));
        post(() -> {
            ResponseErrorListener listener = request.getErrorListener();
            if (listener != null) {
                listener.onErrorResponse(error);
            }
        });
    }

    private static void post(Runnable r) {
        YYTaskExecutor.postToMainThread(r);
    }
}
