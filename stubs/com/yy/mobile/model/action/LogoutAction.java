// Stand-in for the host's business action "the user logged out".
package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

public final class LogoutAction implements Action {

    @Override
    public String toString() {
        return "LogoutAction";
    }
}
