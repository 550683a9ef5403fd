package com.yy.mobile.plugin.main.events;

/**
 * Bind state of the account; bound only when code is 0 and the server says bound.
 */
public final class IBindStateClient_onQueryBindState_EventArgs {

    private final int mCode;

    private final boolean mBound;

    private final String mThirdSubSys;

    private final String mSource;

    public IBindStateClient_onQueryBindState_EventArgs(int code, boolean isBound, String thirdSubSys, String source) {
        mCode = code;
        mBound = isBound;
        mThirdSubSys = thirdSubSys;
        mSource = source;
    }

    public int getCode() {
        return mCode;
    }

    public boolean isBound() {
        return mBound;
    }

    public String getThirdSubSys() {
        return mThirdSubSys;
    }

    public String getSource() {
        return mSource;
    }
}
