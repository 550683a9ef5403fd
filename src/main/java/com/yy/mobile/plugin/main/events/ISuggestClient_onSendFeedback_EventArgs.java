package com.yy.mobile.plugin.main.events;

/**
 * A feedback was handed to the log upload.
 */
public final class ISuggestClient_onSendFeedback_EventArgs {

    public ISuggestClient_onSendFeedback_EventArgs() {
    }
}
