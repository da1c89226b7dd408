/*
 * Places the digital-analog, time-perspective and time-shadow widgets through Launcher and checks
 * what they show. This covers the digits and hand angles for the current time, hour digits shown
 * as image names, night-mode and icon-theme colours, and refresh after the screen turns on while
 * detached. It also covers the day/night flip's perspective at xhdpi and which app a tap opens
 * before and after the clock and calendar are installed. Expected values are computed from the
 * same current time, and AnalogClockView's private fields are read or replaced through reflection.
 */
package com.vivo.timerwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.view.View;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.digitalanalogtimewidget.AnalogClockView;
import com.vivo.timerwidget.digitalanalogtimewidget.DigitalAnalogWidgetProvider;
import com.vivo.timerwidget.timeperspectivewidget.TimePerspectiveWidgetProvider;
import com.vivo.timerwidget.timeshadowwidget.TimeShadowWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.common.TimeOfDayUtils;

@RunWith(RobolectricTestRunner.class)
public class ClockStylesTest {
    /**
     * Indexed by an hour 0 to 23 or a digit 0 to 9; the spelled word appears in resource names.
     */
    static final String[] NUMBERS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
            "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty",
            "twentyone", "twentytwo", "twentythree"};
    Launcher launcher;

    @Before
    public void setUp() {
        Device.reset();
        launcher = new Launcher();
    }

    int digitalAnalog() {
        // Each placer returns the cell id that launcher.view and launcher.cells take.
        return launcher.place(DigitalAnalogWidgetProvider.class, R.layout.digital_analog_widgets_layout, 4, 2);
    }

    int perspective() {
        return launcher.place(TimePerspectiveWidgetProvider.class, R.layout.time_perspective_widget_init_layout, 2, 2);
    }

    int shadow() {
        return launcher.place(TimeShadowWidgetProvider.class, R.layout.time_shadow_widget_init_layout, 2, 2);
    }

    static Object field(Object target, String name) throws ReflectiveOperationException {
        // Looks only on the object's own class, so a field inherited from a superclass throws
        // NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int background(View view) {
        // Handles only ColorDrawable and GradientDrawable backgrounds; any other type fails the
        // cast.
        return view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor()
                : ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    static String format(String pattern) {
        // Example: "HHmm" at 09:05 gives "0905".
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    @Test
    public void digitalAnalogShowsTheTimeTwice() throws Exception {
        Device.set24HourClock(true);
        int cell = digitalAnalog();
        Calendar now = Calendar.getInstance();
        List<String> shown = Launcher.texts(launcher.view(cell));
        assertEquals(format("HHmm"), String.join("", shown.subList(0, 4)));
        AnalogClockView clock = launcher.view(cell).findViewById(R.id.digital_analog_clock_layout);
        // The minute hand turns 6 degrees a minute, for example 72 at minute 12, checked within 6.
        // The hour hand turns 30 per hour plus half a degree a minute, for example 14:30 gives
        // 435, checked within 1.
        assertEquals(now.get(Calendar.MINUTE) * 6f, (float) field(clock, "mMinuteAngle"), 6f);
        assertEquals(now.get(Calendar.HOUR_OF_DAY) * 30 + now.get(Calendar.MINUTE) / 2f, (float) field(clock, "mHourAngle"), 1f);
        assertEquals(TimeOfDayUtils.isDaytime(), field(clock, "mShowSun"));
        // An hour starting with "1", such as 13, gives the first digit a right padding of 20; 09
        // gives 0.
        boolean one = "1".equals(format("HH").substring(0, 1));
        assertEquals(one ? 20 : 0, launcher.view(cell).findViewById(R.id.digital_hour_first).getPaddingRight());
    }

    @Test
    public void digitalAnalogFollowsNightModeAndTheIconTheme() {
        Settings.System.putInt(Device.app().getContentResolver(), "vivo_nightmode_used", 1);
        int cell = digitalAnalog();
        View left = launcher.view(cell).findViewById(R.id.digital_left_layout);
        assertEquals(Device.app().getColor(R.color.digital_left_night_background), background(left));
        // Theme colours are set after the widget is placed, and the test waits 400 ms after
        // settling. By day the background takes the second colour; by night it keeps the night
        // background.
        ThemeIconManager.getInstance().setIconColors(1, 0xFF112233, 0xFF445566, 0xFF778899, false);
        launcher.settle();
        Device.pass(400);
        int expected = TimeOfDayUtils.isDaytime() ? 0xFF445566 : Device.app().getColor(R.color.digital_left_night_background);
        assertEquals(expected, background(left));
    }

    @Test
    public void perspectiveShowsTheHourImageAndTheDate() {
        Device.set24HourClock(true);
        int cell = perspective();
        String hour = NUMBERS[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)];
        // Example: at 14 h the texts are "{time_perspective_number_fourteen}", the date such as
        // "Mar 5", and the weekday.
        assertEquals(Arrays.asList("{time_perspective_number_" + hour + "}", format("MMM d"), format("E")),
                Launcher.texts(launcher.view(cell)));
    }

    @Test
    public void shadowShowsEachDigitWithItsShadow() {
        Device.set24HourClock(false);
        int cell = shadow();
        // In 12-hour format, 14:05 gives "0205". Text 0 shows zero, text 2 the point and text 4
        // five, while the hour's second digit, two, is shown as the background image
        // "time_shadow_number_two_bg".
        String time = format("hhmm");
        List<String> shown = Launcher.texts(launcher.view(cell));
        assertEquals("{time_shadow_number_" + NUMBERS[time.charAt(0) - '0'] + "}", shown.get(0));
        assertEquals("{time_shadow_number_point}", shown.get(2));
        assertEquals("{time_shadow_number_" + NUMBERS[time.charAt(3) - '0'] + "}", shown.get(4));
        assertEquals("time_shadow_number_" + NUMBERS[time.charAt(1) - '0'] + "_bg",
                Launcher.image(backgroundHolder(launcher.view(cell).findViewById(R.id.hour_second_numb))));
        assertEquals(Arrays.asList(format("MMM d"), format("E")), shown.subList(5, 7));
    }

    // A view showing only the given view's background, for reading its resource name.
    static View backgroundHolder(View view) {
        View holder = new View(view.getContext());
        holder.setBackground(view.getBackground());
        return holder;
    }

    @Test
    public void nightModeAndTheIconThemeColourTheStyledWidgets() {
        int perspectiveCell = perspective();
        int shadowCell = shadow();
        View perspectiveLayout = launcher.view(perspectiveCell).findViewById(R.id.time_perspective_widget);
        View shadowLayout = launcher.view(shadowCell).findViewById(R.id.time_shadow_widget);
        assertEquals(Device.app().getColor(R.color.time_perspective_widget_background), background(perspectiveLayout));
        Settings.System.putInt(Device.app().getContentResolver(), "vivo_nightmode_used", 1);
        // The tick after turning night mode on makes both widgets redraw with night colours.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        launcher.settle();
        assertEquals(Device.app().getColor(R.color.time_perspective_widget_night_background), background(perspectiveLayout));
        assertEquals(Device.app().getColor(R.color.time_shadow_widget_night_background), background(shadowLayout));
        ThemeIconManager.getInstance().setIconColors(1, 0xFF112233, 0xFF445566, 0xFF778899, false);
        launcher.settle();
        // With theme colours set, both widgets take the second colour here, without any day or
        // night condition.
        assertEquals(0xFF445566, background(perspectiveLayout));
        assertEquals(0xFF445566, background(shadowLayout));
    }

    @Test
    public void ticksRefreshAgainAfterTheScreenTurnsOnWhileDetached() {
        int[] cells = {perspective(), shadow()};
        int[] layouts = {R.id.time_perspective_widget, R.id.time_shadow_widget};
        int[] night = {R.color.time_perspective_widget_night_background, R.color.time_shadow_widget_night_background};
        // The screen turns off, the views are detached and the screen turns on again. A tick after
        // night mode is set must still recolour both widgets.
        Device.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        launcher.settle();
        for (int cell : cells) {
            launcher.cells.get(cell).removeAllViews();
        }
        Device.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        launcher.settle();
        Settings.System.putInt(Device.app().getContentResolver(), "vivo_nightmode_used", 1);
        Device.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        launcher.settle();
        for (int i = 0; i < cells.length; i++) {
            assertEquals(Device.app().getColor(night[i]), background(launcher.view(cells[i]).findViewById(layouts[i])));
        }
    }

    // Robolectric's Camera computes no 3D matrix; this one gives a turn's perspective at density 1.
    static class TurningCamera extends Camera {
        @Override
        public void getMatrix(Matrix matrix) {
            // Scales x by 0.5 and puts 0.002 in the first perspective slot.
            matrix.setValues(new float[]{0.5f, 0, 0, 0, 1, 0, 0.002f, 0, 1});
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theDayNightFlipKeepsItsPerspectiveOnADenseScreen() throws Exception {
        AnalogClockView clock = launcher.view(digitalAnalog()).findViewById(R.id.digital_analog_clock_layout);
        Field camera = AnalogClockView.class.getDeclaredField("mDayNightCamera");
        camera.setAccessible(true);
        // Replaced before setDegrees, so the flip matrix is built from this camera.
        camera.set(clock, new TurningCamera());
        clock.setDegrees(-60f);
        float[] shown = new float[9];
        ((Matrix) field(clock, "mDayNightMatrix")).getValues(shown);
        // At xhdpi, density 2, the camera's 0.002 must come out as 0.001.
        assertEquals(0.001f, shown[Matrix.MPERSP_0], 1e-9f);
    }

    @Test
    public void tapsOpenTheClockAndTheCalendar() {
        int[] cells = {digitalAnalog(), perspective(), shadow()};
        int[][] targets = {{R.id.digital_left_layout, R.id.digital_analog_clock_layout},
                {R.id.time_perspective_widget, R.id.time_perspective_date}, {R.id.time_shadow_widget, R.id.time_shadow_date}};
        // Per widget, the first view opens the clock and the second opens the clock or, for the
        // two date views, the calendar. In round 0 nothing is installed and the intent's data path
        // ends in the apk name; in round 1 the intent targets the installed package.
        String[] absent = {"BBKTimer.apk", "BBKTimer.apk", "BBKTimer.apk", "VivoCalendar.apk", "BBKTimer.apk", "VivoCalendar.apk"};
        String[] present = {Device.CLOCK, Device.CLOCK, Device.CLOCK, "com.evmerel.calendar", Device.CLOCK, "com.evmerel.calendar"};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 6; i++) {
                // i / 2 picks the widget and i % 2 picks its view.
                launcher.view(cells[i / 2]).findViewById(targets[i / 2][i % 2]).performClick();
                Intent started = shadowOf(Device.app()).getNextStartedActivity();
                if (round == 0) {
                    assertTrue(started.getData().getPath(), started.getData().getPath().endsWith(absent[i]));
                } else {
                    assertEquals(present[i], started.getPackage());
                }
            }
            // Installed after round 0, so round 1 finds both packages present.
            Device.installPackage(Device.CLOCK);
            Device.installPackage("com.evmerel.calendar");
        }
    }
}
