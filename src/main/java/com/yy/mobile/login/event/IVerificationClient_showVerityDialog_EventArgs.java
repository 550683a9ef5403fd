/*
 * Immutable event payload that pairs a result code with a bitmap, both set once in the constructor
 * and only read back through the getters.
 */
package com.yy.mobile.login.event;

import android.graphics.Bitmap;

public final class IVerificationClient_showVerityDialog_EventArgs {

    public IVerificationClient_showVerityDialog_EventArgs(int resultCode, Bitmap codeBmp) {
        mResultCode = resultCode;
        mCodeBmp = codeBmp;
    }

    private final Bitmap mCodeBmp;

    public int getResultCode() {
        return mResultCode;
    }

    public Bitmap getCodeBmp() {
        return mCodeBmp;
    }

    private final int mResultCode;
}
