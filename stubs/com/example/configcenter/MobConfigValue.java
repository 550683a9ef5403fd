// Stand-in for the config centre's answer: a bss, its version and its item map.
package com.example.configcenter;

import java.util.Map;

public final class MobConfigValue {
    private final String bssCode;
    private final long bssVersion;
    private final Map<String, String> configs;

    public MobConfigValue(String bssCode, long bssVersion, Map<String, String> configs) {
        this.bssCode = bssCode;
        this.bssVersion = bssVersion;
        this.configs = configs;
    }

    public String getBssCode() {
        return bssCode;
    }

    public long getBssVersion() {
        return bssVersion;
    }

    public Map<String, String> getConfigs() {
        return configs;
    }
}
