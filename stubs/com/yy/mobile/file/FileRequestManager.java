// Stand-in for the host file store's request queue: one worker thread, callbacks on the main looper.
package com.yy.mobile.file;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileRequestManager {
    private static final FileRequestManager INSTANCE = new FileRequestManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FileRequestManager");
        t.setDaemon(true);
        return t;
    });

    public static FileRequestManager instance() {
        return INSTANCE;
    }

    public <T> void submitFileRequest(final FileRequest<T> request) {
        mExecutor.execute(() -> {
            try {
                final T result = request.perform();
                post(() -> {
                    if (request.getSuccessListener() != null) {
                        request.getSuccessListener().onResponse(result);
                    }
                });
            } catch (FileRequestException e) {
                post(() -> {
                    if (request.getErrorListener() != null) {
                        request.getErrorListener().onErrorResponse(e);
                    }
                });
            }
        });
    }

    private static void post(Runnable r) {
        YYTaskExecutor.postToMainThread(r);
    }
}
