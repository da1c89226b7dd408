package app.common;

public class TimeOfDayUtils {

    // True between 06:00 and 18:00 local time.
    public static boolean isDaytime() {
        long currentTimeMillis = System.currentTimeMillis();
        java.util.Calendar  calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // Fields 11 and 12 are HOUR_OF_DAY and MINUTE. For example, 17:59 gives 1079 (daytime) and
        // 18:00 gives 1080 (not daytime).
        long minutesOfDay = (calendar.get(11) * 60) + calendar.get(12);
        return minutesOfDay >= 360 && minutesOfDay < 1080;
    }
}
