// Stand-in for the IM module's event asking to save the last login account's online state.
package com.garvato.core.im.event;

import com.garvato.core.user.UserInfo;

public final class SaveLastLoginAcountEventArgs {

    private final UserInfo.OnlineState mOnlineState;

    public SaveLastLoginAcountEventArgs(UserInfo.OnlineState onlineState) {
        mOnlineState = onlineState;
    }

    public UserInfo.OnlineState getOnlineState() {
        return mOnlineState;
    }
}
