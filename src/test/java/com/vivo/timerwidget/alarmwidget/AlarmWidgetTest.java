/*
 * Tests the alarm widget on a played device. Each test resets the app's singletons, builds a fresh
 * home screen and places the widget in a four-by-two cell. It then seeds the clock's alarm
 * provider, the 12/24-hour setting, or broadcasts to the provider. Checks read back the texts and
 * image names the widget shows, the intents its taps start, its service bindings, its registered
 * receivers and its shared preferences.
 */
package com.vivo.timerwidget.alarmwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.Launcher;
import com.vivo.timerwidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.bravino.VoiceWidgetsController;
import app.bravino.WidgetViewManager;
import clock.AlarmProvider;

@RunWith(RobolectricTestRunner.class)
public class AlarmWidgetTest {
    Launcher launcher;

    @Before
    public void setUp() {
        // Must run before the Launcher is built, so that singletons and view statics left by an
        // earlier test do not carry into this test's application.
        Device.reset();
        launcher = new Launcher();
    }

    int placeAlarmWidget() {
        return launcher.place(TimerWidgetProvider.class, R.layout.widget_init_layout, 4, 2);
    }

    /**
     * Reads through launcher.view, which settles frames first, so the cell holds the latest views
     * the system handed over.
     */
    List<String> shown(int index) {
        return Launcher.texts(launcher.view(index));
    }

    @Test
    public void showsTheClocksNextAlarm() {
        Device.installClock("07:30");
        Device.set24HourClock(false);
        int widget = placeAlarmWidget();
        // Mirrors Device.addAlarm, which rolls a time at or before now to tomorrow. At 6:10 the
        // minute of day is 370, below 7:30's 450, so the label is Today. At 7:30 exactly, 450 is
        // not below 450, so it is Tomorrow.
        String day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE) < 7 * 60 + 30
                ? "Today" : "Tomorrow";
        assertEquals(Arrays.asList(day, "7:30", "AM", "{voice_image}"), shown(widget));
    }

    @Test
    public void withoutTheClockShowsTheInstallTipThatInstallsIt() {
        int widget = placeAlarmWidget();
        assertEquals(Arrays.asList("Install Clock to use alarms"), shown(widget));
        launcher.view(widget).findViewById(R.id.tip).performClick();
        View tipLayout = (View) launcher.view(widget).findViewById(R.id.tip).getParent();
        tipLayout.performClick();
        Intent install = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("/system/custom/app/BBKTimer/BBKTimer.apk", install.getData().getPath());
        assertEquals("Install Clock to use alarms", install.getStringExtra("install_tip"));
    }

    @Test
    public void followsTheAlarmsAsTheyChange() {
        Device.installClock();
        int widget = placeAlarmWidget();
        assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown(widget));
        // A disabled alarm as the only one changes the label rather than showing its time.
        Device.addAlarm("08:00/off");
        assertEquals(Arrays.asList("Alarms are off", "{voice_image}"), shown(widget));
        Device.set24HourClock(true);
        // In 24-hour mode the expected texts are day, time and mic image, with no AM/PM entry,
        // hence the size of three.
        Device.addAlarm("19:45");
        List<String> texts = shown(widget);
        assertEquals("19:45", texts.get(1));
        assertEquals(3, texts.size());
    }

    @Test
    public void labelsTheDayOfTheNextAlarm() {
        Device.installClock();
        int widget = placeAlarmWidget();
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 0);
        // Three days ahead, the test expects the weekday name. Seven more days put the alarm
        // further out, where only the day of the month is checked.
        at.add(Calendar.DAY_OF_YEAR, 3);
        insertAlarm(at);
        assertEquals(new SimpleDateFormat("EEEE", Locale.getDefault()).format(at.getTime()), shown(widget).get(0));
        at.add(Calendar.DAY_OF_YEAR, 7);
        // Every row is removed first, so the later alarm is the only one left and becomes the
        // next.
        Device.app().getContentResolver().delete(AlarmProvider.ALARM_URI, null, null);
        insertAlarm(at);
        assertTrue(shown(widget).get(0).contains(String.valueOf(at.get(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Writes alarmtime as given instead of going through Device.addAlarm, which always lands today
     * or tomorrow; that is what allows alarms days ahead.
     */
    void insertAlarm(Calendar at) {
        ContentValues values = new ContentValues();
        values.put("hour", at.get(Calendar.HOUR_OF_DAY));
        values.put("minutes", at.get(Calendar.MINUTE));
        values.put("alarmtime", at.getTimeInMillis());
        values.put("enabled", 1);
        Device.app().getContentResolver().insert(AlarmProvider.ALARM_URI, values);
    }

    @Test
    public void tappingTheAlarmOpensTheClockAtIt() {
        Device.installClock("06:05");
        int widget = placeAlarmWidget();
        launcher.view(widget).findViewById(R.id.text_layout).performClick();
        Intent open = shadowOf(Device.app()).getNextStartedActivity();
        assertEquals(Device.CLOCK, open.getPackage());
        String link = open.getData().toString();
        // Defaults to -2 when the setting is absent, so the id > 0 check also shows the widget
        // wrote the setting on the tap.
        int id = Settings.System.getInt(Device.app().getContentResolver(), "bbk_poweroff_alarmid", -2);
        assertTrue(link, link.contains("clock_time_hour=6&clock_time_minute=5&clock_id=" + id));
        assertTrue(id > 0);
    }

    @Test
    public void bindsTheWidgetServiceWhileLoadingFromTheProvider() {
        Device.installClock("08:00/off");
        placeAlarmWidget();
        ShadowApplication app = shadowOf(Device.app());
        // While loading from the provider the widget service is bound, and after settling the
        // single connection is unbound, with none still bound.
        assertEquals(1, app.getUnboundServiceConnections().size());
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void deletingAWidgetReleasesItsManager() {
        Device.installClock("07:30");
        int widget = placeAlarmWidget();
        int id = launcher.ids.get(widget);
        Context context = Device.app();
        // The widget id travels in the data URI path. Device.idle lets the provider create the
        // controller's manager for that id before it is looked up.
        context.sendBroadcast(new Intent("com.vivo.timerwidget.action.VOICE_CREATE_ALARM")
                .setClass(context, TimerWidgetProvider.class)
                .setData(android.net.Uri.parse("content://com.vivo.timerwidget/widgetId/" + id)));
        Device.idle();
        VoiceWidgetsController controller = VoiceWidgetsController.getInstance(context);
        WidgetViewManager manager = controller.widgetManagers.get(id);
        assertTrue(registered(manager));
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, TimerWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        Device.idle();
        assertFalse(controller.widgetManagers.containsKey(id));
        assertFalse(registered(manager));
    }

    boolean registered(WidgetViewManager manager) {
        // Matches by identity against the manager's own receiver object, so another receiver of
        // the same class does not count.
        for (ShadowApplication.Wrapper wrapper : shadowOf(Device.app()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == manager.recentKeyReceiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFirstWidgetAfterAllWereRemovedIsCountedOnce() {
        Context context = Device.app();
        TimerWidgetProvider provider = new TimerWidgetProvider();
        android.content.SharedPreferences prefs = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
        provider.onEnabled(context);
        // Each default is the opposite of the expected value, so a missing key fails the check.
        assertFalse(prefs.getBoolean("all_alarm_widgets_delete", true));
        provider.onDisabled(context);
        assertTrue(prefs.getBoolean("all_alarm_widgets_delete", false));
    }
}
