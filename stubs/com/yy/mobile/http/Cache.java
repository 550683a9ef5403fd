// Stand-in for the host HTTP library's response cache (in memory, least recently used out).
package com.yy.mobile.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache {
    private static final int MAX_ENTRIES = 64;

    private final Map<String, ResponseData> mEntries = new LinkedHashMap<String, ResponseData>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, ResponseData> eldest) {
            return size() > MAX_ENTRIES;
        }
    };

    public synchronized ResponseData get(String key) {
        return mEntries.get(key);
    }

    public synchronized void put(String key, ResponseData data) {
        mEntries.put(key, data);
    }

    public synchronized void remove(String key) {
        mEntries.remove(key);
    }
}
