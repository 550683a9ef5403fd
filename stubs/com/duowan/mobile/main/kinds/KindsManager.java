// Stand-in for the host's KindsManager: the registry of "Kinds" (feature switch) names of each plug-in.
package com.duowan.mobile.main.kinds;

import com.yy.mobile.util.log.MLog;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class KindsManager {
    private static final Set<String> sKinds = ConcurrentHashMap.newKeySet();

    private KindsManager() {
    }

    public static void addKindsMap(String[] names) {
        if (names != null) {
            sKinds.addAll(Arrays.asList(names));
            MLog.info("KindsManager", "kinds added: %d, total %d", names.length, sKinds.size());
        }
    }
}
