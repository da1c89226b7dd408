/*
 * Robolectric tests for the 2x2 date and time widgets. Each test places widgets through Launcher
 * after Device.reset, then checks their texts, content descriptions and colours, the once-a-day
 * exposure broadcast noted in timer_widget_preferences, the activities taps start, font-scale
 * capping, and handling of date changes and deletions. State changes are delivered by calling
 * onWidgetStateChange on the widget views with a code and a Bundle. launcher.settle then runs the
 * resulting work before the assertions.
 */
package com.vivo.timerwidget.datewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.Launcher;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.timewidget.CustomTimeWidgetView;
import com.vivo.timerwidget.timewidget.TimeWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;


@RunWith(RobolectricTestRunner.class)
public class DateTimeWidgetsTest {
    /**
     * Action of the exposure broadcast; exposures() counts every one sent since the test began.
     */
    static final String EXPOSE = "com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE";
    Launcher launcher;

    @Before
    public void setUp() {
        Device.reset();
        launcher = new Launcher();
    }

    int placeDate() {
        return launcher.place(DateWidgetProvider.class, R.layout.date_widgets_layout, 2, 2);
    }

    int placeTime() {
        return launcher.place(TimeWidgetProvider.class, R.layout.time_widgets_layout, 2, 2);
    }

    CustomDateWidgetView date(int cell) {
        return launcher.view(cell).findViewById(R.id.custom_date_widget);
    }

    CustomTimeWidgetView time(int cell) {
        return launcher.view(cell).findViewById(R.id.custom_time_widget);
    }

    TextView text(int cell, int id) {
        return launcher.view(cell).findViewById(id);
    }

    /**
     * Locale.US keeps ASCII digits; e.g. 13:05 gives 1305 with the 24-hour clock and 0105 with the
     * 12-hour one.
     */
    static String digits(Date at, boolean hour24) {
        return new SimpleDateFormat(hour24 ? "HHmm" : "hhmm", Locale.US).format(at);
    }

    @Test
    public void timeWidgetShowsTheTimeInTheDevicesFormat() {
        for (boolean hour24 : new boolean[]{false, true}) {
            Device.set24HourClock(hour24);
            // The time is read before and after placing, so a minute that turns over during
            // placement still matches one of the two readings.
            Date before = new Date();
            int cell = placeTime();
            Date after = new Date();
            // All texts are joined without separators, so the four digits lead the string when the
            // time is laid out as HHmm or hhmm.
            String shown = String.join("", Launcher.texts(launcher.view(cell)));
            assertTrue(shown, shown.startsWith(digits(before, hour24)) || shown.startsWith(digits(after, hour24)));
            assertTrue(launcher.view(cell).findViewById(R.id.time_widget).getContentDescription().toString().startsWith("Time"));
            assertTrue(((android.widget.ImageView) launcher.view(cell).findViewById(R.id.week)).getDrawable() != null);
        }
        // The date description is Date followed by the Chinese month-day form without leading
        // zeros.
        assertEquals("Date" + new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()),
                launcher.view(placeDate()).findViewById(R.id.date_widget).getContentDescription().toString());
    }

    List<Intent> exposures() {
        List<Intent> sent = new java.util.ArrayList<>();
        for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
            if (EXPOSE.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        return sent;
    }

    // Robolectric hands an explicit broadcast to every receiver whose filter matches, so each kind
    // is checked in a run of its own.
    void exposureIsReportedOnceADay(int layout, Class<? extends android.appwidget.AppWidgetProvider> provider, int viewId, String key) {
        // Two widgets of one kind show that the daily limit is shared, not per widget.
        int first = launcher.place(provider, layout, 2, 2);
        int second = launcher.place(provider, layout, 2, 2);
        Bundle active = new Bundle();
        // State 10 with motion 0 is the activation that reports; the 11 sent later shows that
        // leaving and re-entering does not reset the limit.
        active.putInt("motion", 0);
        com.evmerel.widget.common.IVivoWidgetBase firstView = launcher.view(first).findViewById(viewId);
        firstView.onWidgetStateChange(10, active);
        launcher.settle();
        assertEquals(1, exposures().size());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The report day is stored under the given key as yyyy-MM-dd in local time.
        assertEquals(today, Device.app().getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE).getString(key, null));
        ((com.evmerel.widget.common.IVivoWidgetBase) launcher.view(second).findViewById(viewId)).onWidgetStateChange(10, active);
        firstView.onWidgetStateChange(11, active);
        firstView.onWidgetStateChange(10, active);
        launcher.settle();
        // Still one, since the second widget's activation and the first widget's repeat fall on
        // the same day.
        assertEquals(1, exposures().size());
    }

    @Test
    public void dateActivationReportsTheExposureOnceADay() {
        exposureIsReportedOnceADay(R.layout.date_widgets_layout, DateWidgetProvider.class, R.id.custom_date_widget, "date_widget_vcode_date");
    }

    @Test
    public void timeActivationReportsTheExposureOnceADay() {
        exposureIsReportedOnceADay(R.layout.time_widgets_layout, TimeWidgetProvider.class, R.id.custom_time_widget, "time_widget_vcode_date");
    }

    @Test
    public void colourSuggestionsRecolourTheDigits() {
        // The white-style wallpaper flag is set before placing, so the digits start in the
        // light-wallpaper colour.
        Device.app().getSharedPreferences("com.evmerel.launcher2.prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_WALLPAPER_WHITESTYLE", true).commit();
        int dateCell = placeDate();
        int timeCell = placeTime();
        int black = Device.app().getColor(R.color.light_wallpaper_color);
        int white = Device.app().getColor(R.color.white);
        assertEquals(black, text(dateCell, R.id.date_month).getCurrentTextColor());
        assertEquals(black, text(timeCell, R.id.hour_first).getCurrentTextColor());
        Bundle suggestion = new Bundle();
        suggestion.putString("color_suggested", "white_have_shadow");
        // State 30 carries a colour suggestion; white_have_shadow makes the digits white with a
        // shadow radius of 4.
        date(dateCell).onWidgetStateChange(30, suggestion);
        time(timeCell).onWidgetStateChange(30, suggestion);
        launcher.settle();
        assertEquals(white, text(dateCell, R.id.date_day).getCurrentTextColor());
        assertEquals(4f, text(dateCell, R.id.date_day).getShadowRadius(), 0f);
        assertEquals(white, text(timeCell, R.id.minutes_second).getCurrentTextColor());
    }

    @Test
    public void theIconThemeColoursTheDigits() {
        int dateCell = placeDate();
        int timeCell = placeTime();
        // With the last argument false the digits take the second argument's colour, and with true
        // the third's.
        ThemeIconManager.getInstance().setIconColors(1, 0xFF112233, 0xFF445566, 0xFF778899, false);
        launcher.settle();
        assertEquals(0xFF112233, text(dateCell, R.id.date_month).getCurrentTextColor());
        assertEquals(0xFF112233, text(timeCell, R.id.hour_second).getCurrentTextColor());
        ThemeIconManager.getInstance().setIconColors(1, 0xFF112233, 0xFF445566, 0xFF778899, true);
        launcher.settle();
        assertEquals(0xFF445566, text(dateCell, R.id.date_month).getCurrentTextColor());
    }

    @Test
    public void tapsOpenTheCalendarAndTheClockOrOfferThem() {
        int dateCell = placeDate();
        int timeCell = placeTime();
        // Without the calendar and clock installed, each tap starts an activity whose data path
        // names an APK under /system/custom/app.
        launcher.view(dateCell).findViewById(R.id.date_widget).performClick();
        assertEquals("/system/custom/app/VivoCalendar/VivoCalendar.apk", shadowOf(Device.app()).getNextStartedActivity().getData().getPath());
        launcher.view(timeCell).findViewById(R.id.time_widget).performClick();
        assertEquals("/system/custom/app/BBKTimer/BBKTimer.apk", shadowOf(Device.app()).getNextStartedActivity().getData().getPath());
        Device.installPackage("com.evmerel.calendar");
        Device.installPackage(Device.CLOCK);
        launcher.view(dateCell).findViewById(R.id.date_widget).performClick();
        Intent calendar = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals("com.evmerel.calendar", calendar.getPackage());
        assertEquals("content://com.android.calendar/", calendar.getData().toString());
        launcher.view(timeCell).findViewById(R.id.time_widget).performClick();
        assertEquals(Device.CLOCK, shadowOf(Device.app()).getNextStartedActivity().getPackage());
    }

    @Test
    public void aLargeFontScaleIsCappedAtTheMaximumLevel() {
        RuntimeEnvironment.setFontScale(1.88f);
        int cell = placeDate();
        // The device's size for 48sp is brought back to the third level's scale, 1.0.
        float capped = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 48,
                Device.app().getResources().getDisplayMetrics()) / 1.88f * 1.0f;
        // The 0.5 px tolerance absorbs rounding of the pixel size.
        assertEquals(capped, text(cell, R.id.date_month).getTextSize(), 0.5f);
    }

    @Test
    public void aNewDayRedrawsAndADeletedWidgetLosesItsPreference() {
        int cell = placeDate();
        TextView month = text(cell, R.id.date_month);
        String shown = month.getText().toString();
        month.setText("--");
        // DATE_CHANGED redraws the month over the placeholder, while TIME_TICK below leaves it, so
        // only a new day redraws the date widget.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        launcher.settle();
        assertEquals(shown, month.getText().toString());
        month.setText("--");
        Device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        launcher.settle();
        assertEquals("--", month.getText().toString());

        // launcher.ids maps the cell to its app widget id, which is also the preference key.
        int id = launcher.ids.get(cell);
        Context context = Device.app();
        context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE).edit().putString(String.valueOf(id), "x").commit();
        // An explicit APPWIDGET_DELETED for this id goes to DateWidgetProvider, after which the
        // key is expected to be gone.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, DateWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        launcher.settle();
        assertFalse(context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE).contains(String.valueOf(id)));
    }
}
