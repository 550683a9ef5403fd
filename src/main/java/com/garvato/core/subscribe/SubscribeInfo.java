/*
 * A plain mutable holder for one followed anchor, filled field by field from a list item.
 */
package com.garvato.core.subscribe;

/**
 * One followed anchor, parsed from BookAnchorListInfoRsp.
 */
public class SubscribeInfo {
    public long uid;
    public String name;
    public int portraitIndex;
    public String portraitUrl;
    public int shenjia;
    public int anchorLevel;
    public int fanRank;
    public int intimacyLevel;
    public boolean isLiving;
    public long topCid;
    public long subCid;
    public int fansCount;
    public int anchorAuthV;
    public boolean isLove;
    public String token;

    public SubscribeInfo() {
    }

    @Override
    public String toString() {
        // Prints only a subset; portraits, shenjia, fanRank, intimacyLevel, anchorAuthV and token
        // are left out of the log text.
        return "SubscribeInfo{" +
                "uid=" + uid +
                ", name='" + name + '\'' +
                ", isLiving=" + isLiving +
                ", topCid=" + topCid +
                ", subCid=" + subCid +
                ", fansCount=" + fansCount +
                ", anchorLevel=" + anchorLevel +
                ", isLove=" + isLove +
                '}';
    }
}
