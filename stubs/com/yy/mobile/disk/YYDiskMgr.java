// Stand-in for the host's disk manager, which keeps the settings pulled from the config centre.
package com.yy.mobile.disk;

import com.yy.mobile.util.log.MLog;

import java.util.List;

public final class YYDiskMgr {
    private static final YYDiskMgr INSTANCE = new YYDiskMgr();

    private volatile YYBaseDiskMgrConfig mConfig;

    private YYDiskMgr() {
    }

    public static YYDiskMgr getInstance() {
        return INSTANCE;
    }

    /** Replaces the settings; a later call wins. */
    public void init(List<String> dirs, YYBaseDiskMgrConfig config) {
        mConfig = config;
        MLog.info("YYDiskMgr", "init dirs=%s config=%s", dirs, config);
    }

    public YYBaseDiskMgrConfig getConfig() {
        return mConfig;
    }
}
