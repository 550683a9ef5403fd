// Stand-in for the host's kick-off behaviour interface of activities (com.yy.mobile.ui.IDialogBaseActivity).
package com.yy.mobile.ui;

public interface IDialogBaseActivity {

    boolean needAutoFinishWhenKickedOff();

    boolean isBindingYYAccount();

    boolean needBackToMainWhenKickedOff();
}
