package com.garvato.core.im.request;

import com.yy.mobile.model.Action;

/**
 * Tells the YY store that the IM session ended with the logout.
 */
public class ImLogoutAction implements Action {

    public ImLogoutAction() {
    }

    @Override
    public String toString() {
        return "ImLogoutAction";
    }
}
