// Stand-in for the host's RxUtils: null-safe dispose and logging error consumers.
package com.yy.mobile.util;

import com.yy.mobile.util.log.MLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class RxUtils {
    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public static Consumer<Throwable> errorConsumer(final String tag) {
        return errorConsumer(tag, "rx error");
    }

    public static Consumer<Throwable> errorConsumer(final String tag, final String message) {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                MLog.error(tag, message, throwable);
            }
        };
    }
}
