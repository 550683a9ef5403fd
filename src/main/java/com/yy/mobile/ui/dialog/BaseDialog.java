package com.yy.mobile.ui.dialog;

import android.app.Dialog;

/**
 * A dialog model that DialogLinkManager shows: it fills the Dialog the manager creates (content,
 * buttons, cancel rules, listeners).
 */
public interface BaseDialog {

    void init(Dialog dialog);
}
