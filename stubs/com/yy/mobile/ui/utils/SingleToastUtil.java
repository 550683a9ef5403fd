// Stand-in for the host's single-toast helper (com.yy.mobile.ui.utils.SingleToastUtil).
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

/**
 * Keeps one toast on screen: a new text replaces the one showing. Callable from any thread.
 */
public final class SingleToastUtil {
    private static Toast sToast;

    private SingleToastUtil() {
    }

    public static void showToast(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Context context = BasicConfig.getInstance().getAppContext();
                if (context == null || text == null) {
                    return;
                }
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                sToast.show();
            }
        };
        YYTaskExecutor.runOnMainThread(show);
    }
}
