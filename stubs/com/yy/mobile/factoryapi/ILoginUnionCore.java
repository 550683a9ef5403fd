// Stand-in for the host's login core: third-party login keys and the host's login screens.
package com.yy.mobile.factoryapi;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.bizmodel.login.ThirdType;

public interface ILoginUnionCore {
    String getSource(ThirdType thirdType);

    String getSubSource(ThirdType thirdType);

    String getAppKey(ThirdType thirdType);

    boolean isWXAppInstalled();

    boolean isThirdPartyUpdatePortrait();

    void navigationToLogin(Context context, long sid, boolean bindSidWithAccount);

    void toLogin(Context context, MomentInfo momentInfo);

    void toLoginFrom(Context context, String fromAction);

    void toLogin(Context context, long sid, long ssid);

    void toLogin(Context context, long sid, boolean bindSidWithAccount);

    Class<? extends FragmentActivity> getLoginActivityClass();

    void toBindYYAccountActivityForResult(Context context, int requestCode);
}
