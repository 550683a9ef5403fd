// Stand-in for the host's disk manager, which keeps the settings pulled from the config centre.
package com.yy.mobile.disk;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public final class YYDiskMgr {
    private static final YYDiskMgr INSTANCE = new YYDiskMgr();

    private volatile YYBaseDiskMgrConfig mConfig;
    private volatile List<String> mDirs = new ArrayList<>();

    private YYDiskMgr() {
    }

    public static YYDiskMgr getInstance() {
        return INSTANCE;
    }

    /** Replaces the watched folders and the settings; a later call wins. */
    public void init(List<String> dirs, YYBaseDiskMgrConfig config) {
        mDirs = dirs == null ? new ArrayList<>() : new ArrayList<>(dirs);
        mConfig = config;
        MLog.info("YYDiskMgr", "init dirs=%s config=%s", mDirs, config);
    }
}
