// Stand-in for the athena FP helpers (null-safe size).
package tv.athena.util;

import java.util.Collection;

public class FP {
    public static int size(Collection<?> c) {
        return c == null ? 0 : c.size();
    }
}
