/*
 * Holds the QoS sampling percentage; the default 0 applies when the switch key is absent, so no
 * process is selected.
 */
package com.garvato.core.qos;

import com.example.configcenterannotation.BssConfig;
import com.example.configcenterannotation.BssValue;

@BssConfig(bssCode = "mobyy-base", name = "PerformanceConfig")
public class PerformanceConfigData {

    @BssValue(property = "srvRspStatistics", key = "switch")
    public int mQosPercentage = 0;
}
