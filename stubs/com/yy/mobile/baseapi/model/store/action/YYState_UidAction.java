// Stand-in for the host's YYState field action (sets uid).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.Action;

public final class YYState_UidAction implements Action {
    private final long uid;

    public YYState_UidAction(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "YYState_UidAction{" + uid + '}';
    }
}
