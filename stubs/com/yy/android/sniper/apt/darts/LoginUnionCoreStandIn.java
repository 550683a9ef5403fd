// Stand-in for the host's ILoginUnionCore: third-party login facts and the host's login page.
package com.yy.android.sniper.apt.darts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;

import com.garvato.core.moment.MomentInfo;
import com.yy.mobile.baseapi.NavigationUtils;
import com.yy.mobile.bizmodel.login.ThirdType;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.factoryapi.ILoginUnionCore;

public class LoginUnionCoreStandIn implements ILoginUnionCore {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    @Override
    public String getSource(ThirdType thirdType) {
        return thirdType == null ? "" : thirdType.name().toLowerCase();
    }

    /** No third-party SDK is set up on this host, so there is no sub-source or key. */
    @Override
    public String getSubSource(ThirdType thirdType) {
        return "";
    }

    @Override
    public String getAppKey(ThirdType thirdType) {
        return "";
    }

    @Override
    public boolean isWXAppInstalled() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        if (ctx == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isThirdPartyUpdatePortrait() {
        return false;
    }

    @Override
    public void navigationToLogin(Context context, long sid, boolean bindSidWithAccount) {
        open(context, new Intent().putExtra("sid", sid).putExtra("bindSidWithAccount", bindSidWithAccount), -1);
    }

    @Override
    public void toLogin(Context context, MomentInfo momentInfo) {
        open(context, new Intent().putExtra("moment_info", momentInfo), -1);
    }

    @Override
    public void toLoginFrom(Context context, String fromAction) {
        open(context, new Intent().putExtra("from", fromAction), -1);
    }

    @Override
    public void toLogin(Context context, long sid, long ssid) {
        open(context, new Intent().putExtra("sid", sid).putExtra("ssid", ssid), -1);
    }

    @Override
    public void toLogin(Context context, long sid, boolean bindSidWithAccount) {
        navigationToLogin(context, sid, bindSidWithAccount);
    }

    @Override
    public Class<? extends FragmentActivity> getLoginActivityClass() {
        return HostLoginActivity.class;
    }

    @Override
    public void toBindYYAccountActivityForResult(Context context, int requestCode) {
        open(context, new Intent().putExtra("bindYYAccount", true), requestCode);
    }

    private static void open(Context context, Intent extras, int requestCode) {
        Context ctx = context != null ? context : BasicConfig.getInstance().getAppContext();
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, HostLoginActivity.class).putExtras(extras);
        if (requestCode >= 0) {
            NavigationUtils.slideStartActivityForResult(ctx, intent, requestCode);
        } else {
            NavigationUtils.slideStartActivity(ctx, intent);
        }
    }
}
