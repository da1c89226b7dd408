package util;

import app.common.LogUtils;
import sdk.LauncherHelper;

/**
 * String joining and error logging helpers.
 */
public final class ErrorLogger {

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    // The throwable's trace is logged with the message; t is an extra object shown after it.
    public static void logException(String msg, Throwable e, String tag, Object t) {
        LogUtils.error(tag, t == null ? msg : msg + " " + t, e);
    }

    // Logs the message with the state of the launcher connection.
    public static void appendAndLog(LauncherHelper helper, StringBuilder sb, String tag) {
        sb.append(helper.protocolConnector);
        if (helper.protocolConnector != null) {
            sb.append("; ").append(helper.protocolConnector.eventProcessProxy);
        }
        LogUtils.debug(tag, sb.toString());
    }
}
