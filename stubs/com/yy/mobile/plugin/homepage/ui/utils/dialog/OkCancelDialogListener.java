// Stand-in for the host's OK/cancel-dialog callback (com.yy.mobile.plugin.homepage.ui.utils.dialog.OkCancelDialogListener).
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

public interface OkCancelDialogListener {
    void onOk();

    void onCancel();
}
