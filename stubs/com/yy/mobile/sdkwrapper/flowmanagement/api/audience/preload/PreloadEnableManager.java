// Stand-in for the host flow-management preload switch.
package com.yy.mobile.sdkwrapper.flowmanagement.api.audience.preload;

public class PreloadEnableManager {
    private static final PreloadEnableManager INSTANCE = new PreloadEnableManager();

    public static PreloadEnableManager getInstance() {
        return INSTANCE;
    }

    public void initConfig() {
    }
}
