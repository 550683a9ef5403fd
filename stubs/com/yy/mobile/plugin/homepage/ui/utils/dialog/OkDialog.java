// Stand-in for the host's OK dialog (com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialog).
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

import android.app.Dialog;

import com.yy.mobile.ui.dialog.BaseDialog;
import com.yy.mobile.ui.widget.dialog.DialogContentBuilder;

/**
 * A message and one OK button; OK closes the dialog, then calls the listener (which may be null).
 */
public class OkDialog implements BaseDialog {
    private static final String OK_TEXT = "确定";

    private final String mMessage;
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;
    private final boolean mMessageHtml;
    private final OkDialogListener mListener;

    public OkDialog(String message, boolean cancelable, boolean canceledOnTouchOutside, boolean messageHtml,
                    OkDialogListener listener) {
        mMessage = message;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mMessageHtml = messageHtml;
        mListener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        new DialogContentBuilder(dialog)
                .message(mMessage, mMessageHtml)
                .button(OK_TEXT, new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onOk();
                        }
                    }
                })
                .apply(mCancelable, mCanceledOnTouchOutside);
    }
}
