/*
 * Writes debug and error messages to the Android log under a "TimerWidget--" tag prefix. Debug
 * output is gated by three flags read once at class load from the build type and system
 * properties. Error output is always written. Both paths end in printChunked, which splits
 * messages over 4000 bytes on UTF-8 character boundaries, and then printLines, which logs each
 * line separately.
 */
package app.common;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import util.AlarmTimeUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.Arrays;

public class LogUtils {
    public static final boolean isEngBuild = "eng".equals(Build.TYPE);
    /**
     * Debug output is enabled when the log-control property is "yes", ignoring case, or when the
     * running flag equals 1. Both values are read only when the class loads.
     */
    public static boolean logEnabled = "yes".equalsIgnoreCase(AlarmTimeUtils.getSystemProperty("persist.sys.log.ctrl"))
            || AlarmTimeUtils.getSystemPropertyInt("debug.MB.running", 0) == 1;
    public static boolean devCompEnabled;

    static {
        // The value is read by reflection from the hidden SystemProperties class. If the lookup
        // throws, the default "0" stays and the flag is false.
        String value = "0";
        try {
            value = (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, "debug.appdevcommcomp", "0");
        } catch (Exception e) {
            error("SystemPropertyUtils", "get:" + e, null);
        }
        devCompEnabled = "1".equals(value);
    }

    public static void debug(String tag, Object msg) {
        // Arrays are printed element by element, and nested Object arrays through deepToString,
        // rather than as a type name and hash.
        if (logEnabled || isEngBuild || devCompEnabled) {
            String logMsg;
            if (msg == null) {
                logMsg = "null";
            } else if (!msg.getClass().isArray()) {
                logMsg = msg.toString();
            } else if (msg instanceof boolean[]) {
                logMsg = Arrays.toString((boolean[]) msg);
            } else if (msg instanceof byte[]) {
                logMsg = Arrays.toString((byte[]) msg);
            } else if (msg instanceof char[]) {
                logMsg = Arrays.toString((char[]) msg);
            } else if (msg instanceof short[]) {
                logMsg = Arrays.toString((short[]) msg);
            } else if (msg instanceof int[]) {
                logMsg = Arrays.toString((int[]) msg);
            } else if (msg instanceof long[]) {
                logMsg = Arrays.toString((long[]) msg);
            } else if (msg instanceof float[]) {
                logMsg = Arrays.toString((float[]) msg);
            } else if (msg instanceof double[]) {
                logMsg = Arrays.toString((double[]) msg);
            } else if (msg instanceof Object[]) {
                logMsg = Arrays.deepToString((Object[]) msg);
            } else {
                logMsg = "Couldn't find a correct type for the object";
            }
            printChunked(Log.DEBUG, tag, logMsg);
        }
    }

    /**
     * With both a message and a throwable, the stack trace follows the message after " : ". With
     * only a throwable, the trace alone is logged. An empty or null result becomes a fixed
     * placeholder; this includes a trace suppressed because of an UnknownHostException.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        if (!(throwable == null || msg == null)) {
            msg = msg + " : " + getStackTraceString(throwable);
        }
        if (!(throwable == null || msg != null)) {
            msg = getStackTraceString(throwable);
        }
        String logMsg = "Empty/NULL log message";
        if (!TextUtils.isEmpty(msg)) {
            logMsg = msg;
        }
        printChunked(Log.ERROR, tag, logMsg);
    }

    // Splits long messages into chunks of at most 4000 bytes.
    public static void printChunked(int priority, String tag, String msg) {
        String tag2 = "TimerWidget--" + tag;
        byte[] bytes = msg.getBytes();
        int length = bytes.length;
        int offset = 0;
        if (length <= 4000) {
            printLines(priority, tag2, msg);
            return;
        }
        while (offset < length) {
            // Example: 9000 ASCII bytes print as chunks of 4000, 4000 and 1000.
            int count = Math.min(length - offset, 4000);
            // A chunk ends before a UTF-8 continuation byte, so no character is split.
            while (offset + count < length && (bytes[offset + count] & 0xC0) == 0x80) {
                count--;
            }
            printLines(priority, tag2, new String(bytes, offset, count));
            // Advancing by the possibly shortened count makes the next chunk start on the lead
            // byte that was held back.
            offset += count;
        }
    }

    public static void printLines(int priority, String tag, String msg) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // lines.
        for (String line : msg.split(System.getProperty("line.separator"))) {
            Log.println(priority, AlarmTimeUtils.getLogTag(tag), line);
        }
    }

    /**
     * Returns an empty string when any cause in the chain is an UnknownHostException. The
     * throwable must not be null; error only calls this after checking.
     */
    public static String getStackTraceString(Throwable throwable) {
        for (Throwable cause = throwable; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnknownHostException) {
                return "";
            }
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }
}
