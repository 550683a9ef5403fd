/*
 * Declares profile operations: requesting and caching profiles by uid, updating fields from a
 * string map, fan counts, and phone-binding state with its dialog.
 */
package com.garvato.core.profile;

import android.content.Context;

import java.util.Map;

/**
 * 个人资料core：娱乐资料、粉丝数、手机绑定状态。
 */
public interface IProfileCore {

    void requestProfile(long uid);

    EntUserInfo getCachedProfileInfo(long uid);

    void updateProfile(Map<String, String> map);

    void queryFansNum(long anthorid);

    void onRequestProfileNotify(EntUserInfo info);

    void reqPhoneBindState(String reqUrl);

    void reqPhoneBindStateToBind(String reqUrl);

    boolean isPhoneBindState();

    void updatePhoneBindState(boolean isMobileBind);

    boolean showBindPhoneDialog(Context context);
}
