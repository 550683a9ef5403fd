// Stand-in for the host's BasicFileUtils (exists, recursive delete, file name).
package com.yy.mobile.util;

import java.io.File;

public class BasicFileUtils {
    public static boolean isFileExisted(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Deletes the file or the directory with everything in it. */
    public static boolean removeDir(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        return new File(path).getName();
    }
}
