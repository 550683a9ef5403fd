// Stand-in for the IM module's buddy-info-changed event.
package com.garvato.core.im.event;

public final class BuddyInfoChangedEventArgs {

    private final long mBuddyUid;

    private final String mNickname;

    public BuddyInfoChangedEventArgs(long buddyUid, String nickname) {
        mBuddyUid = buddyUid;
        mNickname = nickname;
    }

    public long getBuddyUid() {
        return mBuddyUid;
    }

    public String getNickname() {
        return mNickname;
    }
}
