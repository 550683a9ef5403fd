// Stand-in for the host's VersionUtil: the app version read from PackageManager.
package com.yy.mobile.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionUtil {
    private static final String SNAPSHOT = "-SNAPSHOT";

    public static Ver getLocalVer(Context context) {
        String name = null;
        long code = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
            code = info.getLongVersionCode();
        } catch (Exception ignored) {
            // unknown package: version stays empty
        }
        return new Ver(name == null ? "" : name, code);
    }

    public static class Ver {
        private final String mName;
        private final long mCode;

        public Ver(String name, long code) {
            mName = name;
            mCode = code;
        }

        public String getVersionNameWithoutSnapshot() {
            return mName.endsWith(SNAPSHOT) ? mName.substring(0, mName.length() - SNAPSHOT.length()) : mName;
        }

        /** The version shown in feedback: name without snapshot and the version code. */
        public String feedbackVersionName(Context context) {
            return getVersionNameWithoutSnapshot() + "(" + mCode + ")";
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
