// Stand-in for the host's RomUtils: the OS UI version, taken from the build display id.
package com.yy.mobile.util;

import android.os.Build;

public class RomUtils {
    public static String getOSUIVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }
}
