// Stand-in for the host's subscribe-error notice (com.yy.mobile.ui.utils.dialog.SubscribeErrorHandler).
package com.yy.mobile.ui.utils.dialog;

import com.yy.mobile.ui.utils.SingleToastUtil;

/**
 * Tells the user why a follow request was refused: build() shows the server's message.
 */
public class SubscribeErrorHandler {
    private final String mErrorMsg;

    private SubscribeErrorHandler(Builder builder) {
        mErrorMsg = builder.mErrorMsg;
        SingleToastUtil.showToast(mErrorMsg);
    }

    public static class Builder {
        private final String mErrorMsg;

        public Builder(String errorMsg) {
            mErrorMsg = errorMsg;
        }

        public SubscribeErrorHandler build() {
            return new SubscribeErrorHandler(this);
        }
    }
}
