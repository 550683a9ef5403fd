// Stand-in for the host's EnvUriSetting: the data and index domains of each environment.
package com.garvato.core;

public enum EnvUriSetting {
    Product("idx.live.example", "data.live.example"),
    Test("idx.test.live.example", "data.test.live.example");

    private final String mIdxDomain;
    private final String mDataDomain;

    EnvUriSetting(String idxDomain, String dataDomain) {
        mIdxDomain = idxDomain;
        mDataDomain = dataDomain;
    }

    public String getIdxDomain() {
        return mIdxDomain;
    }

    public String getDataDomain() {
        return mDataDomain;
    }
}
