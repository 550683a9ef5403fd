// Stand-in for the host's LogManager: zips the MLog files of a time span (and an image) for upload.
package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.YYSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogManager {
    public static final int ERR_NO_LOG = 1;
    public static final int ERR_IO = 2;

    private static final String TAG = "LogManager";
    private static final LogManager INSTANCE = new LogManager();
    private static final long MB = 1024L * 1024L;

    private volatile LogCompressListener mListener;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /** Where MLog writes its day files (<filesDir>/logs). */
    public File getLogDir() {
        return BasicConfig.getInstance().getLogDir();
    }

    public void setCompressListener(LogCompressListener listener) {
        mListener = listener;
    }

    /** Packs the newest log files written since startMs, up to sizeMb, plus the image if there is one. */
    public void collectLogBySize(final long startMs, final int sizeMb, final long uid, final String imagePath) {
        YYSchedulers.io.scheduleDirect(() -> pack(startMs, Long.MAX_VALUE, sizeMb, uid, imagePath));
    }

    /** Packs the log files written between startMs and endMs, up to maxSizeMb. */
    public void collectLogByTime(final long startMs, final long endMs, final int maxSizeMb, final long uid) {
        YYSchedulers.io.scheduleDirect(() -> pack(startMs, endMs <= 0 ? Long.MAX_VALUE : endMs, maxSizeMb, uid, null));
    }

    private void pack(long startMs, long endMs, int sizeMb, long uid, String imagePath) {
        File logDir = getLogDir();
        File[] files = logDir.listFiles((dir, name) -> name.startsWith("logs-") && name.endsWith(".txt"));
        List<File> picked = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            long budget = sizeMb > 0 ? sizeMb * MB : Long.MAX_VALUE;
            long used = 0;
            for (File f : files) {
                // a day file holds the lines from the start of its day up to its last write
                long dayStart = dayStart(f);
                if (f.lastModified() < startMs || dayStart > endMs || used + f.length() > budget) {
                    continue;
                }
                picked.add(f);
                used += f.length();
            }
        }
        File image = imagePath == null || imagePath.isEmpty() ? null : new File(imagePath);
        if (image != null && image.isFile()) {
            picked.add(image);
        }
        if (picked.isEmpty()) {
            MLog.warn(TAG, "no log between %d and %d", startMs, endMs);
            notifyError(ERR_NO_LOG);
            return;
        }
        File zipDir = new File(logDir.getParentFile(), "logzip");
        zipDir.mkdirs();
        File zip = new File(zipDir, "log_" + uid + "_" + System.currentTimeMillis() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buf = new byte[8192];
            for (File f : picked) {
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            MLog.error(TAG, "pack failed", e);
            zip.delete();
            notifyError(ERR_IO);
            return;
        }
        MLog.info(TAG, "packed %d files into %s", picked.size(), zip);
        LogCompressListener listener = mListener;
        if (listener != null) {
            listener.onCompressFinished(zip.getAbsolutePath());
        }
    }

    private static long dayStart(File f) {
        String day = f.getName().substring("logs-".length(), f.getName().length() - ".txt".length());
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            return f.lastModified();
        }
    }

    private void notifyError(int errNo) {
        LogCompressListener listener = mListener;
        if (listener != null) {
            listener.onCompressError(errNo);
        }
    }
}
