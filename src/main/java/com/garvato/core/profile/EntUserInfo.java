/*
 * A plain holder of one user's entertainment profile, with public fields and no checks. Every
 * field starts at 0 or null until something fills it.
 */
package com.garvato.core.profile;

/**
 * 娱乐用户资料, filled from ProfileProtocol.UserInfoRsp.
 */
public class EntUserInfo {
    public long uid;
    /**
     * 1 for an anchor, 0 otherwise.
     */
    public int userType;
    public int level;
    public int currentLv;
    public int nextLv;
    public int anthorLv;
    public int anthorCurrentLv;
    public int anthorNextLv;
    public long topId;
    public long subId;
    public long roomId;
    public long roomIdLong;
    public int isLiving;
    public String lastLiveTime;
    public String artName;
    public String artIntroduce;
    public String videoUrl;
    public String signCh;
    public String signChLong;
    public String signOwYY;
    public String signOwName;
    public String signLevelIconUrl;

    public EntUserInfo() {
    }

    @Override
    public String toString() {
        // Leaves out the room, sign and url fields, so those never appear in log lines.
        return "EntUserInfo{" +
                "uid=" + uid +
                ", userType=" + userType +
                ", level=" + level +
                ", anthorLv=" + anthorLv +
                ", topId=" + topId +
                ", subId=" + subId +
                ", isLiving=" + isLiving +
                ", artName='" + artName + '\'' +
                '}';
    }
}
