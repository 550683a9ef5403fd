/*
 * Holds the outcome of an SMS-code request in final fields. The constructor stores each argument
 * as given, and each getter returns its field unchanged, so the DynamicAuth reference and the
 * error text reach readers exactly as the sender passed them, null included.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.auth.DynamicAuth;

/**
 * Result of asking for an SMS code: 0 sent, 1 error, 3 a picture code is needed first.
 */
public final class IAuthClient_onSmsCodeDown_EventArgs {

    private final int mResult;

    private final int mErrCode;

    private final String mErrMsg;

    private final DynamicAuth mAuth;

    private final boolean mNewUser;

    public IAuthClient_onSmsCodeDown_EventArgs(int result, int errCode, String errMsg, DynamicAuth auth, boolean isNewUser) {
        mResult = result;
        mErrCode = errCode;
        mErrMsg = errMsg;
        mAuth = auth;
        mNewUser = isNewUser;
    }

    public int getResult() {
        return mResult;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public DynamicAuth getAuth() {
        return mAuth;
    }

    public boolean isNewUser() {
        return mNewUser;
    }
}
