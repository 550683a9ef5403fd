// Stand-in for the host UI the host-core stand-ins draw with: toasts and simple dialogs on the main thread.
package com.yy.android.sniper.apt.darts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.ui.widget.toast.Toast;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

final class HostUi {
    private HostUi() {
    }

    static void toast(Context context, final String text) {
        final Context ctx = context != null ? context : BasicConfig.getInstance().getAppContext();
        MLog.info("HostUi", "toast: %s", text);
        if (ctx != null) {
            Toast.makeText(ctx, text, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** A dialog with an OK button running onOk, and a cancel button unless cancelable is false. */
    static void dialog(final Activity activity, final String title, final String message, final String ok,
                       final Runnable onOk, final boolean cancelable) {
        MLog.info("HostUi", "dialog: %s / %s", title, message);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        YYTaskExecutor.runOnMainThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(ok, (DialogInterface d, int which) -> {
                        if (onOk != null) {
                            onOk.run();
                        }
                    });
            if (cancelable) {
                builder.setNegativeButton("取消", null);
            }
            builder.show();
        });
    }
}
