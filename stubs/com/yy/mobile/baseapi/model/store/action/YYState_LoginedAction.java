// Stand-in for the host's YYState field action (sets logined).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.Action;

public final class YYState_LoginedAction implements Action {
    private final boolean logined;

    public YYState_LoginedAction(boolean logined) {
        this.logined = logined;
    }

    public boolean isLogined() {
        return logined;
    }

    @Override
    public String toString() {
        return "YYState_LoginedAction{" + logined + '}';
    }
}
