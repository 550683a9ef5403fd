// Stand-in for the Hiido statistics SDK's key/value record (com.yy.hiidostatis.api.StatisContent).
package com.yy.hiidostatis.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisContent {

    private final Map<String, String> mContent = new LinkedHashMap<>();

    public void put(String key, String value) {
        mContent.put(key, value);
    }

    public void put(String key, long value) {
        mContent.put(key, String.valueOf(value));
    }

    @Override
    public String toString() {
        return mContent.toString();
    }
}
