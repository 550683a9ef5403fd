// Stand-in for the host's IAppIdPlatformCore: app policy and the market key from the app's channel meta-data.
package com.yy.android.sniper.apt.darts;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.AppMetaDataUtil;
import com.yy.mobile.ycloud.sdkwrapper.deversityapi.IAppIdPlatformCore;

public class AppIdPlatformCoreStandIn implements IAppIdPlatformCore {
    /** The host keeps the saved account signed in across starts. */
    @Override
    public boolean isAllowAutoLogin() {
        return true;
    }

    @Override
    public String publessMarketKey() {
        Context ctx = BasicConfig.getInstance().getAppContext();
        return ctx == null ? null : AppMetaDataUtil.getChannelID(ctx);
    }
}
