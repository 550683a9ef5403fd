// Stand-in for the host's OK-dialog callback (com.yy.mobile.plugin.homepage.ui.utils.dialog.OkDialogListener).
package com.yy.mobile.plugin.homepage.ui.utils.dialog;

public interface OkDialogListener {
    void onOk();
}
