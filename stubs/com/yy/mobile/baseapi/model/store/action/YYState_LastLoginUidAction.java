// Stand-in for the host's YYState field action (sets lastLoginUid).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.Action;

public final class YYState_LastLoginUidAction implements Action {
    private final long lastLoginUid;

    public YYState_LastLoginUidAction(long lastLoginUid) {
        this.lastLoginUid = lastLoginUid;
    }

    public long getLastLoginUid() {
        return lastLoginUid;
    }

    @Override
    public String toString() {
        return "YYState_LastLoginUidAction{" + lastLoginUid + '}';
    }
}
