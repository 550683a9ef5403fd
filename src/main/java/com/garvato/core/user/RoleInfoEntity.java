/*
 * Immutable triple of result code, uid and role, built once by the constructor. toString prints
 * all three, for example RoleInfoEntity{result=0, uid=5, role=2}.
 */
package com.garvato.core.user;

/**
 * Answer of the role query (RoleInfoQueryProtocol).
 */
public final class RoleInfoEntity {

    /**
     * Result code of the query, kept as received.
     */
    private final int mResult;

    private final long mUid;

    private final int mRole;

    public RoleInfoEntity(int result, long uid, int role) {
        mResult = result;
        mUid = uid;
        mRole = role;
    }

    public int getResult() {
        return mResult;
    }

    public long getUid() {
        return mUid;
    }

    public int getRole() {
        return mRole;
    }

    @Override
    public String toString() {
        return "RoleInfoEntity{" +
                "result=" + mResult +
                ", uid=" + mUid +
                ", role=" + mRole +
                '}';
    }
}
