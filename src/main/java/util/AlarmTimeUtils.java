package util;

import android.util.Log;
import android.view.View;

import app.common.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Time, system property, log and event helpers shared by the widgets.
 */
public final class AlarmTimeUtils {

    /**
     * Reads a system property through the hidden SystemProperties class. Returns null when the
     * property is unset or cannot be read. Logs only through android.util.Log, because LogUtils
     * reads its flags through this method while it loads.
     */
    public static String getSystemProperty(String key) {
        try {
            String value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Exception e) {
            Log.w("TimerWidget--SystemProperties", "get " + key + ": " + e);
            return null;
        }
    }

    public static int getSystemPropertyInt(String key, int def) {
        String value = getSystemProperty(key);
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getLogTag(String name) {
        return name;
    }

    public static void logInfo(String msg) {
        Log.i(getLogTag("VaVoiceInteractor"), msg);
    }

    public static void logWarning(String msg) {
        Log.w(getLogTag("VaVoiceInteractor"), msg);
    }

    public static void logError(String msg, Throwable e) {
        Log.e(getLogTag("VaVoiceInteractor"), msg, e);
    }

    /**
     * No analytics service exists here: events are only logged.
     */
    public static void reportEvent(String eventId) {
        LogUtils.debug("Event", eventId);
    }

    public static void reportEvent(String eventId, String key, String value) {
        LogUtils.debug("Event", eventId + " " + key + "=" + value);
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        LogUtils.debug("Event", eventId + " " + params);
    }

    public static StringBuilder newLogBuilder(String start) {
        return new StringBuilder(start);
    }

    // Local day key, e.g. 2026-12-17; it changes exactly at local midnight.
    public static String formatDateKey(long millis) {
        return formatDateTime("yyyy-MM-dd", millis, Locale.US);
    }

    public static String formatDateTime(String pattern, long millis, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(millis));
    }

    // Month and day of a created alarm that does not repeat.
    public static String formatDate(long millis, Locale locale) {
        String pattern = Locale.CHINA.getLanguage().equals(locale.getLanguage()) ? "M月d日" : "MMM d";
        return formatDateTime(pattern, millis, locale);
    }

    public static String formatTime(long millis, boolean is24Hour) {
        return formatDateTime(is24Hour ? "H:mm" : "h:mm", millis, Locale.getDefault());
    }

    public static String formatWeekday(long millis, Locale locale) {
        return formatDateTime("EEEE", millis, locale);
    }

    // Today at h:m:s, in milliseconds.
    public static long hmsToMillis(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static int getHour(long millis) {
        return calendarAt(millis).get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long millis) {
        return calendarAt(millis).get(Calendar.MINUTE);
    }

    public static boolean isPm(long millis) {
        return calendarAt(millis).get(Calendar.AM_PM) == Calendar.PM;
    }

    public static boolean isMorning(long millis) {
        return !isPm(millis);
    }

    /**
     * The next time an alarm at hour:minute:second rings. daysBits is the repeat string read in
     * base 2, Sunday first: "1000000" (64) is Sunday, "0111110" is Monday to Friday; 0 rings once,
     * today if that time is still ahead, else tomorrow.
     */
    public static Calendar calculateAlarmTime(int hour, int minute, int second, int daysBits) {
        long now = System.currentTimeMillis();
        Calendar calendar = calendarAt(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        if (daysBits != 0) {
            for (int i = 0; i < 7; i++) {
                // Calendar.SUNDAY is 1 ... Calendar.SATURDAY is 7: Sunday is bit 6, Saturday bit 0.
                int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if ((daysBits & (1 << (6 - day))) != 0) {
                    break;
                }
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return calendar;
    }

    // Whether the view is laid out wider than the given width.
    public static boolean isPadWidth(View view, int width) {
        return view != null && view.getWidth() > width;
    }

    private static Calendar calendarAt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
