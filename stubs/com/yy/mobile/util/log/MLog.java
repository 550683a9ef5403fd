// Stand-in for the host's MLog logger: prints to System.out and appends to a daily file in the log dir.
package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MLog {
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    private static volatile int sLevel = LEVEL_DEBUG;
    private static final Object FILE_LOCK = new Object();

    /** True while debug lines are written (the callers guard debug output with it). */
    public static boolean isLogLevelAboveDebug() {
        return sLevel <= LEVEL_DEBUG;
    }

    /** True while verbose lines are dropped (the callers guard verbose output with its negation). */
    public static boolean isLogLevelAboveVerbose() {
        return sLevel > LEVEL_VERBOSE;
    }

    public static void verbose(Object tag, String format, Object... args) {
        log(LEVEL_VERBOSE, tag, format, null, args);
    }

    public static void debug(Object tag, String format, Object... args) {
        log(LEVEL_DEBUG, tag, format, null, args);
    }

    public static void info(Object tag, String format, Object... args) {
        log(LEVEL_INFO, tag, format, null, args);
    }

    public static void warn(Object tag, String format, Object... args) {
        log(LEVEL_WARN, tag, format, null, args);
    }

    public static void error(Object tag, String format, Object... args) {
        log(LEVEL_ERROR, tag, format, null, args);
    }

    public static void error(Object tag, String message, Throwable t) {
        log(LEVEL_ERROR, tag, message, t);
    }

    public static void error(Object tag, String format, Throwable t, Object... args) {
        log(LEVEL_ERROR, tag, format, t, args);
    }

    public static void error(Object tag, Throwable t) {
        log(LEVEL_ERROR, tag, "", t);
    }

    public static String stackTrace() {
        StringWriter sw = new StringWriter();
        new Throwable("stack").printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private static void log(int level, Object tag, String format, Throwable t, Object... args) {
        if (level < sLevel) {
            return;
        }
        String msg = format(format, args);
        if (t == null && args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            t = (Throwable) args[args.length - 1];
        }
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                .append(' ').append("VDIWE".charAt(level - 1)).append('/').append(tagName(tag))
                .append(" [").append(Thread.currentThread().getName()).append("] ").append(msg);
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            sb.append('\n').append(sw);
        }
        String line = sb.toString();
        System.out.println(line);
        writeToFile(line);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (Throwable e) {
            StringBuilder sb = new StringBuilder(format);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static String tagName(Object tag) {
        if (tag == null) {
            return "null";
        }
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    private static void writeToFile(String line) {
        if (BasicConfig.getInstance().getAppContext() == null) {
            return;
        }
        synchronized (FILE_LOCK) {
            try {
                File file = currentLogFile();
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException | RuntimeException ignored) {
                // logging must never break the caller
            }
        }
    }

    /** The file the lines of today go to; LogManager collects these files. */
    public static File currentLogFile() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new File(BasicConfig.getInstance().getLogDir(), "logs-" + day + ".txt");
    }
}
