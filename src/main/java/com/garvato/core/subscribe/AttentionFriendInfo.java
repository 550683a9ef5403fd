/*
 * A plain mutable holder for one followed friend; toString leaves portraitUrl and portraitIndex
 * out of its text.
 */
package com.garvato.core.subscribe;

/**
 * One followed friend, parsed from AttentionFriendListRsp.
 */
public class AttentionFriendInfo {
    public long uid;
    public String name;
    public String portraitUrl;
    public int portraitIndex;
    public boolean isLiving;
    public long topCid;
    public long subCid;

    public AttentionFriendInfo() {
    }

    @Override
    public String toString() {
        return "AttentionFriendInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", isLiving=" + isLiving +
                ", topCid=" + topCid +
                ", subCid=" + subCid +
                '}';
    }
}
