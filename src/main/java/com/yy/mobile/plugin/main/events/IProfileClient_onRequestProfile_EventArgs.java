/*
 * Wraps one EntUserInfo in a final field; the getter returns the very reference the constructor
 * was given.
 */
package com.yy.mobile.plugin.main.events;

import com.garvato.core.profile.EntUserInfo;

/**
 * An entertainment profile.
 */
public final class IProfileClient_onRequestProfile_EventArgs {

    private final EntUserInfo mInfo;

    public IProfileClient_onRequestProfile_EventArgs(EntUserInfo info) {
        mInfo = info;
    }

    public EntUserInfo getInfo() {
        return mInfo;
    }
}
