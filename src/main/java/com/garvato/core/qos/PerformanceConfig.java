/*
 * Describes the PerformanceConfig entry of the mobyy-base config group to the config center:
 * defaultValue supplies a fresh PerformanceConfigData and PerformanceConfig$Parser decodes pulled
 * data.
 */
package com.garvato.core.qos;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.DataParser;

public class PerformanceConfig extends BaseConfig<PerformanceConfigData> {

    @Override
    protected PerformanceConfigData defaultValue() {
        return new PerformanceConfigData();
    }

    @Override
    public String getBssCode() {
        return "mobyy-base";
    }

    @Override
    public String getName() {
        return "PerformanceConfig";
    }

    @Override
    public DataParser<PerformanceConfigData> dataParser() {
        return new PerformanceConfig$Parser();
    }
}
