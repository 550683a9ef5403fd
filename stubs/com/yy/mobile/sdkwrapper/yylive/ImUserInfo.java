// Stand-in for the host SDK wrapper's editable IM user profile.
package com.yy.mobile.sdkwrapper.yylive;

import com.garvato.core.user.Gender;

public class ImUserInfo {
    public long userId;
    public String nickName;
    public String signature;
    public Gender gender;
    public int birthday;
    public int area;
    public int province;
    public int city;
    public String description;
}
