// Stand-in for the config centre's request key: a bss and the version the client already has.
package com.example.configcenter;

public final class MobConfigKey {
    private final String bssCode;
    private final long bssVersion;

    public MobConfigKey(String bssCode, long bssVersion) {
        this.bssCode = bssCode;
        this.bssVersion = bssVersion;
    }

    public String getBssCode() {
        return bssCode;
    }

    public long getBssVersion() {
        return bssVersion;
    }
}
