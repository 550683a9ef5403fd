// Stand-in for the host's disk-manager settings.
package com.yy.mobile.disk;

import java.util.Map;

public class YYBaseDiskMgrConfig {
    public final boolean isOpen;
    /** Check period in ms. */
    public final long timerDuration;
    public final int limitMaxSize;
    /** Folder key to its size threshold. */
    public final Map<String, Double> thresholdMap;

    public YYBaseDiskMgrConfig(boolean isOpen, long timerDuration, int limitMaxSize, Map<String, Double> thresholdMap) {
        this.isOpen = isOpen;
        this.timerDuration = timerDuration;
        this.limitMaxSize = limitMaxSize;
        this.thresholdMap = thresholdMap;
    }

    @Override
    public String toString() {
        return "YYBaseDiskMgrConfig{isOpen=" + isOpen + ", timerDuration=" + timerDuration + ", limitMaxSize="
                + limitMaxSize + ", thresholdMap=" + thresholdMap + '}';
    }
}
