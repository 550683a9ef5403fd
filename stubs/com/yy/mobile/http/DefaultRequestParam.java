// Stand-in for the host HTTP library's default request parameters.
package com.yy.mobile.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultRequestParam implements RequestParam {
    private final Map<String, String> mUrlParams = new LinkedHashMap<>();
    private final Map<String, Object> mFileParams = new LinkedHashMap<>();
    private CacheController mCacheController;

    @Override
    public void put(String key, String value) {
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    @Override
    public void put(String key, FileData data) {
        if (key != null && data != null) {
            mFileParams.put(key, data);
        }
    }

    @Override
    public void put(String key, FileWrapper file) {
        if (key != null && file != null) {
            mFileParams.put(key, file);
        }
    }

    @Override
    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public Map<String, Object> getFileParams() {
        return mFileParams;
    }

    @Override
    public void setCacheController(CacheController controller) {
        mCacheController = controller;
    }

    @Override
    public CacheController getCacheController() {
        return mCacheController;
    }

    @Override
    public String toString() {
        return "DefaultRequestParam{" + mUrlParams + ", files=" + mFileParams.keySet() + "}";
    }
}
