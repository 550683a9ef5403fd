/*
 * Registers the disk-management config under business code "mobyy-base" and name
 * "unionDiskConfig", supplying an empty YYDiskMgrConfig as the default and the parser that reads
 * the matching map entry.
 */
package com.yy.mobile.diskconfig;

import com.example.configcenter.BaseConfig;
import com.example.configcenter.DataParser;

public class unionDiskConfig extends BaseConfig<YYDiskMgrConfig> {

    @Override
    protected YYDiskMgrConfig defaultValue() {
        return new YYDiskMgrConfig();
    }

    public String getBssCode() {
        return "mobyy-base";
    }

    public String getName() {
        return "unionDiskConfig";
    }

    public DataParser<YYDiskMgrConfig> dataParser() {
        return new unionDiskConfig$Parser();
    }
}
