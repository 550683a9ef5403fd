/*
 * Immutable refresh result with a success flag, the image bytes, an error code and its
 * description, and an SMS-login flag. The constructor sets all five once.
 */
package com.yy.mobile.plugin.main.events;

/**
 * Result of refreshing the picture code.
 */
public final class IAuthClient_onRefreshPicCode_EventArgs {

    private final boolean mSuccess;

    /**
     * The same array reference is stored and returned, so a change made by one reader is seen by
     * every other reader.
     */
    private final byte[] mPic;

    private final int mErrCode;

    private final String mDescription;

    private final boolean mSmsLogin;

    public IAuthClient_onRefreshPicCode_EventArgs(boolean isSuccess, byte[] pic, int errCode, String description, boolean isSmsLogin) {
        mSuccess = isSuccess;
        mPic = pic;
        mErrCode = errCode;
        mDescription = description;
        mSmsLogin = isSmsLogin;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public byte[] getPic() {
        return mPic;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public boolean isSmsLogin() {
        return mSmsLogin;
    }
}
