// Stand-in for the host's login-day query result event (com.yy.mobile.plugin.main.events).
package com.yy.mobile.plugin.main.events;

/**
 * Number of login days of uid (result 0 success).
 */
public final class ILoginDayClient_onQueryLoginDay_EventArgs {

    private final int mResult;

    private final long mUid;

    private final int mCount;

    public ILoginDayClient_onQueryLoginDay_EventArgs(int result, long uid, int count) {
        mResult = result;
        mUid = uid;
        mCount = count;
    }

    public int getResult() {
        return mResult;
    }

    public long getUid() {
        return mUid;
    }

    public int getCount() {
        return mCount;
    }
}
