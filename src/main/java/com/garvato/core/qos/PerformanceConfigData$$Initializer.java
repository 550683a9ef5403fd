/*
 * Adds PerformanceConfigData.class to the config center's class-to-config map, bound to a new
 * PerformanceConfig that carries its group, name and parser.
 */
package com.garvato.core.qos;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.PluginInitialization;

import java.util.Map;

public class PerformanceConfigData$$Initializer implements PluginInitialization {
    @Override // com.example.configcenter.PluginInitialization
    public void loadInto(Map<Class<?>, BaseConfig<?>> map) {
        map.put(PerformanceConfigData.class, new PerformanceConfig());
    }
}
