// Stand-in for the host's business action "the server kicked the user off".
package com.yy.mobile.model.action;

import com.yy.mobile.model.Action;

public final class KickoffAction implements Action {
    private final boolean resetPassword;

    /**
     * @param resetPassword true when the kick-off was caused by a password reset
     */
    public KickoffAction(boolean resetPassword) {
        this.resetPassword = resetPassword;
    }

    public boolean isResetPassword() {
        return resetPassword;
    }

    @Override
    public String toString() {
        return "KickoffAction{resetPassword=" + resetPassword + '}';
    }
}
