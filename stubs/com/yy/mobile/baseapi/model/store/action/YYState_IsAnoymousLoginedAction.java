// Stand-in for the host's YYState field action (sets anoymousLogined).
package com.yy.mobile.baseapi.model.store.action;

import com.yy.mobile.model.Action;

public final class YYState_IsAnoymousLoginedAction implements Action {
    private final boolean anoymousLogined;

    public YYState_IsAnoymousLoginedAction(boolean anoymousLogined) {
        this.anoymousLogined = anoymousLogined;
    }

    public boolean isAnoymousLogined() {
        return anoymousLogined;
    }

    @Override
    public String toString() {
        return "YYState_IsAnoymousLoginedAction{" + anoymousLogined + '}';
    }
}
