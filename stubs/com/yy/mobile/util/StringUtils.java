// Stand-in for the host's StringUtils (emptiness and lenient number parsing).
package com.yy.mobile.util;

public class StringUtils {
    public static boolean isEmptyString(String s) {
        return FP.empty(s);
    }

    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long safeParseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
