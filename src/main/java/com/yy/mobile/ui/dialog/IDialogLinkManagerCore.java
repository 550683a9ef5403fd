package com.yy.mobile.ui.dialog;

/**
 * Gives the dialog manager of the activity that dialogs should currently attach to.
 */
public interface IDialogLinkManagerCore {

    /**
     * May be null when there is no activity to attach to.
     */
    DialogLinkManager getDialogLinkManager();
}
