package com.yy.mobile.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows one dialog at a time on an activity. A new dialog replaces the one showing; the replaced
 * one is closed without its dismiss listener, since the user did not close it.
 */
public class DialogLinkManager {
    private static final String TAG = "DialogLinkManager";

    public WeakReference<Context> mContext;

    private Dialog mDialog;

    public DialogLinkManager(Context context) {
        mContext = new WeakReference<>(context);
    }

    private Activity getActivity() {
        Context context = mContext == null ? null : mContext.get();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * True while the activity exists and is neither finishing nor destroyed.
     */
    public boolean checkActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public boolean isDialogShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showDialog(BaseDialog baseDialog) {
        if (baseDialog == null) {
            return;
        }
        if (!checkActivityValid()) {
            MLog.warn(TAG, "showDialog skipped, activity is not valid: " + baseDialog);
            return;
        }
        replaceCurrentDialog();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        baseDialog.init(dialog);
        mDialog = dialog;
        dialog.show();
    }

    /**
     * A titled list of buttons plus a cancel button at the bottom. Every tap closes the popup
     * before the button's action runs.
     */
    public void showCommonPopupDialog(int id, String title, final List<ButtonItem> items, final ButtonItem cancelItem,
                                      boolean cancelable, boolean canceledOnTouchOutside) {
        if (!checkActivityValid()) {
            MLog.warn(TAG, "showCommonPopupDialog skipped, activity is not valid, id = " + id);
            return;
        }
        replaceCurrentDialog();
        final int count = items == null ? 0 : items.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = items.get(i).text;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelable(cancelable)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog();
                        items.get(which).performClick();
                    }
                });
        if (cancelItem != null) {
            builder.setNegativeButton(cancelItem.text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismissDialog();
                    cancelItem.performClick();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mDialog = dialog;
        MLog.info(TAG, "showCommonPopupDialog id = %d", id);
        dialog.show();
    }

    public void dismissDialog() {
        Dialog dialog = mDialog;
        mDialog = null;
        // Also dismissed while the activity is being destroyed, so its window is not leaked.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Throwable t) {
                MLog.error(TAG, "dismissDialog", t);
            }
        }
    }

    /**
     * This manager shows no progress dialogs, so there is none to hide; callers use it before
     * dismissDialog to clear any loading state.
     */
    public void hideProgressDialog() {
    }

    private void replaceCurrentDialog() {
        Dialog old = mDialog;
        mDialog = null;
        if (old != null && old.isShowing()) {
            old.setOnDismissListener(null);
            old.dismiss();
        }
    }
}
