// Stand-in for the host SDK wrapper's IM user modify result event.
package com.yy.mobile.sdkwrapper.yylive.event.outside;

import android.util.SparseArray;

public final class ModifyImUserResEventArgs {
    private final int mResCode;
    private final String mRemainingLimitTime;
    private final SparseArray<byte[]> mProps;

    public ModifyImUserResEventArgs(int resCode, String remainingLimitTime, SparseArray<byte[]> props) {
        mResCode = resCode;
        mRemainingLimitTime = remainingLimitTime;
        mProps = props;
    }

    public int getResCode() {
        return mResCode;
    }

    public String getRemainingLimitTime() {
        return mRemainingLimitTime;
    }

    /** The props that were changed, by prop key. */
    public SparseArray<byte[]> getProps() {
        return mProps;
    }
}
