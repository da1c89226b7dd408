package app.common;

public class TimeOfDayUtils {

    // True between 06:00 and 18:00 local time.
    public static boolean isDaytime() {
        long currentTimeMillis = System.currentTimeMillis();
        java.util.Calendar  calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis);
        // For example, 17:59 gives 1079 (daytime) and 18:00 gives 1080 (not daytime).
        long minutesOfDay = (calendar.get(java.util.Calendar.HOUR_OF_DAY) * 60) + calendar.get(java.util.Calendar.MINUTE);
        return minutesOfDay >= 360 && minutesOfDay < 1080;
    }
}
