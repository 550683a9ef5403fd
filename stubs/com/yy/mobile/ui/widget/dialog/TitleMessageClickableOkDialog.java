// Stand-in for the host's titled OK dialog (com.yy.mobile.ui.widget.dialog.TitleMessageClickableOkDialog).
package com.yy.mobile.ui.widget.dialog;

import android.app.Dialog;

import com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener;
import com.yy.mobile.ui.dialog.BaseDialog;

/**
 * A title, a message (plain, or HTML with tappable links) and one OK button.
 */
public class TitleMessageClickableOkDialog implements BaseDialog {
    private final String mTitle;
    private final boolean mCancelable;
    private final boolean mCanceledOnTouchOutside;
    private final String mMessage;
    private final boolean mMessageHtml;
    private final String mOkText;
    private final boolean mShowTitle;
    private final boolean mShowOk;
    private final OkDialogListener mListener;

    public TitleMessageClickableOkDialog(String title, boolean cancelable, boolean canceledOnTouchOutside,
                                         String message, boolean messageHtml, String okText,
                                         boolean showTitle, boolean showOk, OkDialogListener listener) {
        mTitle = title;
        mCancelable = cancelable;
        mCanceledOnTouchOutside = canceledOnTouchOutside;
        mMessage = message;
        mMessageHtml = messageHtml;
        mOkText = okText;
        mShowTitle = showTitle;
        mShowOk = showOk;
        mListener = listener;
    }

    @Override
    public void init(Dialog dialog) {
        DialogContentBuilder builder = new DialogContentBuilder(dialog);
        if (mShowTitle) {
            builder.title(mTitle);
        }
        builder.message(mMessage, mMessageHtml);
        if (mShowOk) {
            builder.button(mOkText, new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onOk();
                    }
                }
            });
        }
        builder.apply(mCancelable, mCanceledOnTouchOutside);
    }
}
