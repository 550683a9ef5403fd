// Stand-in for the host's toast wrapper (com.yy.mobile.ui.widget.toast.Toast).
package com.yy.mobile.ui.widget.toast;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

/**
 * Shows an Android toast; callable from any thread (it is posted to the main thread).
 */
public class Toast {
    private final Context mContext;
    private final CharSequence mText;
    private final int mDuration;

    private Toast(Context context, CharSequence text, int duration) {
        mContext = context;
        mText = text;
        mDuration = duration;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return new Toast(context, text, duration);
    }

    public void show() {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Context context = mContext != null ? mContext.getApplicationContext()
                        : BasicConfig.getInstance().getAppContext();
                if (context != null && mText != null) {
                    android.widget.Toast.makeText(context, mText, mDuration).show();
                }
            }
        };
        YYTaskExecutor.runOnMainThread(show);
    }
}
