// Stand-in for the host flow-management egg-video animation config (a Publess data class).
package com.yy.mobile.sdkwrapper.flowmanagement.internal.audience.animation.config;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;

@BssConfig(bssCode = "mobyy-base", name = "eggVideoAnimConfig")
public class EggVideoAnimConfig {
    @BssValue(property = "eggVideoAnim", key = "open")
    public boolean open = false;

    @Override
    public String toString() {
        return "EggVideoAnimConfig{open=" + open + "}";
    }
}
