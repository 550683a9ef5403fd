// Stand-in for the host's OK/cancel dialog (com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialog).
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

import android.app.Dialog;

import com.yy.mobile.ui.dialog.BaseDialog;
import com.yy.mobile.ui.widget.dialog.DialogContentBuilder;

/**
 * A message with cancel and OK buttons; each closes the dialog, then calls the listener.
 */
public class OkCancelDialog implements BaseDialog {
    private final String mMessage;
    private final String mOkText;
    private final String mCancelText;
    private final boolean mCancelable;
    private final OkCancelDialogListener mListener;

    public OkCancelDialog(String message, String okText, String cancelText, boolean cancelable,
                          OkCancelDialogListener listener) {
        mMessage = message;
        mOkText = okText;
        mCancelText = cancelText;
        mCancelable = cancelable;
        mListener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        new DialogContentBuilder(dialog)
                .message(mMessage, false)
                .button(mCancelText, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                })
                .button(mOkText, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onOk();
                        }
                    }
                })
                .apply(mCancelable, false);
    }
}
