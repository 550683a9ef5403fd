// Stand-in for the host's YYState field action (sets anoymousLoginUid).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.Action;

public final class YYState_AnoymousLoginUidAction implements Action {
    private final long anoymousLoginUid;

    public YYState_AnoymousLoginUidAction(long anoymousLoginUid) {
        this.anoymousLoginUid = anoymousLoginUid;
    }

    public long getAnoymousLoginUid() {
        return anoymousLoginUid;
    }

    @Override
    public String toString() {
        return "YYState_AnoymousLoginUidAction{" + anoymousLoginUid + '}';
    }
}
