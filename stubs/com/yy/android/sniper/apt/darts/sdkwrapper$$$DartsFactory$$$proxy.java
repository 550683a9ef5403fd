// Stand-in for the host's sdkwrapper DI table: platform, statistics and bug-report cores the plug-in asks for.
package com.yy.android.sniper.apt.darts;

import com.garvato.core.bugreport.BugReportCoreStandIn;
import com.garvato.core.bugreport.IBugReport;
import com.garvato.core.statistic.HiidoStatisticCoreImpl;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.yy.android.sniper.api.darts.Darts;
import com.yy.android.sniper.api.darts.DartsFactory;
import com.yy.mobile.ycloud.sdkwrapper.deversityapi.IAppIdPlatformCore;

import java.util.HashMap;
import java.util.Map;

public final class sdkwrapper$$$DartsFactory$$$proxy implements DartsFactory {
    private final Map<Class, Darts> mDartsMap = new HashMap<>();

    public sdkwrapper$$$DartsFactory$$$proxy() {
        mDartsMap.put(IAppIdPlatformCore.class, new Darts(true, () -> AppIdPlatformHolder.instance));
        mDartsMap.put(IHiidoStatisticCore.class, new Darts(true, () -> HiidoStatisticHolder.instance));
        mDartsMap.put(IBugReport.class, new Darts(true, () -> BugReportHolder.instance));
    }

    @Override
    public Map<Class, Darts> getDartsMap() {
        return mDartsMap;
    }

    @Override
    public String getDartsFactoryName() {
        return "sdkwrapper$$$DartsFactory$$$proxy";
    }

    private static class AppIdPlatformHolder {
        private static final AppIdPlatformCoreStandIn instance = new AppIdPlatformCoreStandIn();
    }

    private static class HiidoStatisticHolder {
        private static final HiidoStatisticCoreImpl instance = new HiidoStatisticCoreImpl();
    }

    private static class BugReportHolder {
        private static final BugReportCoreStandIn instance = new BugReportCoreStandIn();
    }
}
