// Stand-in for the sign-in SDK event: the anonymous (guest) session changed.
package com.yy.mobile.sdkwrapper.login.event;

public final class AnonymousLoginEventArgs {
    private final boolean anonymous;
    private final long anonymousUid;

    public AnonymousLoginEventArgs(boolean anonymous, long anonymousUid) {
        this.anonymous = anonymous;
        this.anonymousUid = anonymousUid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public long getAnonymousUid() {
        return anonymousUid;
    }

    @Override
    public String toString() {
        return "AnonymousLoginEventArgs{anonymous=" + anonymous + ", anonymousUid=" + anonymousUid + '}';
    }
}
