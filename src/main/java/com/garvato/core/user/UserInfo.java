/*
 * ORMLite-mapped user profile row with public, mutable fields. Each annotated field becomes a
 * column named after the field; userId is the primary key column. String fields start as empty
 * strings and gender starts as Unknown, so a new instance has no null strings until code assigns
 * one.
 */
package com.garvato.core.user;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户资料。Stored by UserDb; the id column is userId, and UserDb selects the basic columns by
 * these field names.
 */
@DatabaseTable(tableName = "UserInfo")
public class UserInfo {

    public enum OnlineState {
        Online
    }

    @DatabaseField(id = true, columnName = "userId")
    public long userId;

    @DatabaseField
    public String nickName = "";

    @DatabaseField
    public String signature = "";

    @DatabaseField
    public String description = "";

    /**
     * ORMLite stores an enum by its name by default, so renaming a Gender constant makes rows that
     * are already stored unreadable.
     */
    @DatabaseField
    public Gender gender = Gender.Unknown;

    @DatabaseField
    public int birthday;

    @DatabaseField
    public int area;

    @DatabaseField
    public int province;

    @DatabaseField
    public int city;

    @DatabaseField
    public int credits;

    @DatabaseField
    public int iconIndex;

    @DatabaseField
    public String iconUrl = "";

    @DatabaseField
    public String iconUrl_100_100 = "";

    @DatabaseField
    public String iconUrl_144_144 = "";

    @DatabaseField
    public String iconUrl_640_640 = "";

    @DatabaseField
    public long yyId;

    @DatabaseField
    public long baiduUid;

    /**
     * Stage name.
     */
    @DatabaseField
    public String reserve1 = "";

    @DatabaseField
    public int flowerNum;

    /**
     * Millis of the last network refresh.
     */
    @DatabaseField
    public long updateTime;

    /**
     * ORMLite needs this no-arg constructor to build instances when it reads rows.
     */
    public UserInfo() {
    }

    /**
     * Prints only some fields for logging; signature, location and several others are left out.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", yyId=" + yyId +
                ", gender=" + gender +
                ", iconIndex=" + iconIndex +
                ", iconUrl='" + iconUrl + '\'' +
                ", iconUrl_100_100='" + iconUrl_100_100 + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
