// Stand-in for the host's BlankUtil (null or empty checks).
package com.yy.mobile.util.valid;

import com.yy.mobile.util.FP;

import java.util.Collection;
import java.util.Map;

public class BlankUtil {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(Collection<?> c) {
        return FP.empty(c);
    }

    public static boolean isBlank(Map<?, ?> m) {
        return FP.empty(m);
    }

    public static boolean isBlank(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isBlank(Object o) {
        if (o instanceof String) {
            return isBlank((String) o);
        }
        if (o instanceof Collection) {
            return isBlank((Collection<?>) o);
        }
        if (o instanceof Map) {
            return isBlank((Map<?, ?>) o);
        }
        if (o instanceof Object[]) {
            return isBlank((Object[]) o);
        }
        return o == null;
    }
}
