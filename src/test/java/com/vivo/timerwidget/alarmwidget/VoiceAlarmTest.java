/*
 * Robolectric tests that drive the alarm widget's voice flow from start to finish. Each test
 * places a 4x2 TimerWidgetProvider widget, queues answers on VoiceAssistantService, taps the
 * microphone and advances simulated time with pass. It then checks the widget's visible texts and
 * the rows in AlarmProvider. The service replays each queued answer as events spaced by its step
 * field, so each pass length is picked to land just after a known event: with the default step of
 * 300 ms, the result callback comes 5 steps, or 1500 ms, after the request. tearDown restores the
 * default time zone that afternoon changes.
 */
package com.vivo.timerwidget.alarmwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.Launcher;
import com.vivo.timerwidget.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import agent.VoiceAssistantService;
import app.evnelix.VoiceWaveView;
import clock.AlarmProvider;

@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmTest {
    /**
     * A one-off open request for 07:30; its repeat of seven zeros is what rows() later reports as
     * days 0.
     */
    static final String OPEN_0730 = nlu("alarm.operate_alarm", "\"operation\":\"open\",\"clock_calculated\":\"07:30\",\"repeat\":\"0000000\"");
    Launcher launcher;
    int widget;
    /**
     * Captured when the test instance is built so that tearDown can put it back, since
     * TimeZone.setDefault is JVM-wide and would leak into later tests.
     */
    final TimeZone zone = TimeZone.getDefault();

    /**
     * Wraps raw slot pairs into the NLU JSON the service returns, e.g. nlu("a", "\"x\":1") gives
     * {"action":"a","slot":{"x":1}}; slots are pasted in unescaped, so callers pass ready-quoted
     * JSON.
     */
    static String nlu(String action, String slots) {
        return "{\"action\":\"" + action + "\",\"slot\":{" + slots + "}}";
    }

    @Before
    public void setUp() {
        Device.reset();
        Device.installClock();
        Device.set24HourClock(true);
        launcher = new Launcher();
        widget = launcher.place(TimerWidgetProvider.class, R.layout.widget_init_layout, 4, 2);
    }

    View view() {
        return launcher.view(widget);
    }

    List<String> shown() {
        return Launcher.texts(view());
    }

    /**
     * Settling after the click lets the work the click posts run before the test reads the screen.
     */
    void tapMic() {
        view().findViewById(R.id.create_image).performClick();
        launcher.settle();
    }

    /**
     * Moves the device clock on and settles, so service events and widget timers due within that
     * span run before the next assertion.
     */
    void pass(long millis) {
        Device.pass(millis);
        launcher.settle();
    }

    /**
     * Lists every alarm in _id order as "hour:minutes days N on|off" with no zero padding, so
     * 08:00 reads "8:0"; an empty provider gives an empty list, and the cursor is closed by
     * try-with-resources.
     */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = Device.app().getContentResolver().query(AlarmProvider.ALARM_URI, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getInt(cursor.getColumnIndex("hour")) + ":" + cursor.getInt(cursor.getColumnIndex("minutes"))
                        + " days " + cursor.getInt(cursor.getColumnIndex("daysofweek"))
                        + (cursor.getInt(cursor.getColumnIndex("enabled")) == 1 ? " on" : " off"));
            }
        }
        return rows;
    }

    // The guide depends on the hour: the local zone is chosen so that it is now 16:00 to 16:59.
    static void afternoon() {
        // Hours to add to UTC to reach 16, e.g. 13 at 03:xx UTC and -4 at 20:xx UTC.
        int offset = 16 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offsets above 14 have no GMT zone, so they move back a day: at 01:xx UTC, 15 becomes -9
        // and GMT-9 reads 16:xx the day before. %+d always prints a sign, and whole-hour offsets
        // leave the minutes unchanged.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset > 14 ? offset - 24 : offset)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void saidTimeCreatesTheAlarmAndShowsIt() {
        afternoon();
        Device.installVoiceAssistant();
        // The 12-hour setting is what makes the confirmation carry the 上午 marker and the alarm
        // carry AM.
        Device.set24HourClock(false);
        VoiceAssistantService.answers.add(VoiceAssistantService.said("07:30", OPEN_0730));
        tapMic();
        // The guide is checked straight after the tap, before the first service event at 300 ms.
        assertEquals("Try saying: wake me up at 7 tomorrow", shown().get(0));
        // 3.6 s is well past the 1.5 s result callback, so the alarm must be stored by now.
        pass(3600);
        assertEquals(Arrays.asList("7:30 days 0 on"), rows());
        assertTrue(view().findViewById(R.id.create_success).isShown());
        assertEquals(Arrays.asList("上午", "7:30"), shown().subList(1, 3));
        pass(3000);
        Calendar now = Calendar.getInstance();
        // Minutes since midnight are compared with 7*60+30 = 450; in the 16:xx hour set by
        // afternoon the value is at least 960, so the label is Tomorrow.
        String day = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) < 7 * 60 + 30 ? "Today" : "Tomorrow";
        assertEquals(Arrays.asList(day, "7:30", "AM", "{voice_image}"), shown());
    }

    @Test
    public void aMatchingDisabledAlarmIsEnabledAgain() {
        Device.installVoiceAssistant();
        Device.addAlarm("07:30/off");
        VoiceAssistantService.answers.add(VoiceAssistantService.said("07:30", OPEN_0730));
        tapMic();
        // 6.6 s matches the 3.6 s and 3 s waits of the first test together, so the whole session
        // has ended.
        pass(6600);
        // A single row that is on, not a second row, shows the disabled 07:30 alarm was switched
        // on rather than duplicated.
        assertEquals(Arrays.asList("7:30 days 0 on"), rows());
    }

    @Test
    public void repeatingAlarmShowsItsDays() {
        Device.installVoiceAssistant();
        VoiceAssistantService.answers.add(VoiceAssistantService.said("weekdays 8", nlu("alarm.operate_alarm",
                "\"operation\":\"open\",\"clock_calculated\":\"08:00\",\"repeat\":\"0111110\",\"repeat_raw\":\"每周一、周二、周三、周四、周五\"")));
        tapMic();
        pass(3600);
        // The repeat string 0111110 read as binary is 32+16+8+4+2 = 62, the daysofweek value
        // expected here.
        assertEquals(Arrays.asList("8:0 days 62 on"), rows());
        // The days appear as separate names joined by two spaces, not as the repeat_raw text.
        assertEquals("周一  周二  周三  周四  周五", shown().get(0));
    }

    @Test
    public void otherOperationsSendTheUserToTheClock() {
        Device.installVoiceAssistant();
        String[][] cases = {
                {"alarm.operate_alarm", "\"operation\":\"delete\",\"clock_calculated\":\"09:15\"", "Please do that in the alarm list"},
                {"alarm.operate_alarm", "\"operation\":\"query\",\"clock_calculated\":\"09:15\"", "Please check it in the alarm list"},
                {"alarm.modify_alarm", "\"clock_calculated\":\"09:15\"", "Please do that in the alarm list"},
        };
        // Per case, 1.7 s passes the 1.5 s result so the message shows, 1.6 s more lets the clock
        // app be started, and 1 s more separates it from the next tap.
        for (String[] operation : cases) {
            VoiceAssistantService.answers.add(VoiceAssistantService.said("alarm", nlu(operation[0], operation[1])));
            tapMic();
            pass(1700);
            assertEquals(operation[2], shown().get(0));
            pass(1600);
            Intent clock = shadowOf(Device.app()).getNextStartedActivity();
            assertEquals(Device.CLOCK, clock.getPackage());
            // The clock receives the spoken time, 09:15, as hour 9 and minute 15 in its data URI.
            assertTrue(clock.getData().toString().contains("clock_time_hour=9&clock_time_minute=15"));
            pass(1000);
        }
        // None of the non-open operations writes an alarm.
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void failuresShowWhatWentWrong() {
        Device.installVoiceAssistant();
        // A code-only answer sends result_key_code with empty words and NLU; this one is expected
        // to end in the network error and a reconnect prompt.
        VoiceAssistantService.answers.add(VoiceAssistantService.code(15105));
        tapMic();
        pass(1600);
        assertEquals(Arrays.asList("Network error, try again", "Tap to connect"), shown());
        pass(3000);
        // Both nonsupport answers differ only in semantic_label, and each label gets its own
        // message.
        VoiceAssistantService.answers.add(VoiceAssistantService.said("alarm", nlu("alarm.nonsupport", "\"semantic_label\":\"alarm.past_alarm\"")));
        tapMic();
        pass(1600);
        assertEquals(Arrays.asList("That time has already passed"), shown());
        pass(2100);
        VoiceAssistantService.answers.add(VoiceAssistantService.said("alarm", nlu("alarm.nonsupport", "\"semantic_label\":\"alarm.other\"")));
        tapMic();
        pass(1600);
        assertEquals(Arrays.asList("That alarm is not supported"), shown());
        pass(2100);
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void withoutANetworkTheWidgetSaysSoAndATapOpensTheSettings() {
        Device.installVoiceAssistant();
        // With no active network the widget answers at tap time, before any service call.
        shadowOf(Device.app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        android.content.ComponentName settings = new android.content.ComponentName("com.android.settings", "Settings");
        // The settings activity and its filter are registered so that the
        // android.settings.SETTINGS intent resolves and can be read back as started.
        shadowOf(Device.app().getPackageManager()).addActivityIfNotPresent(settings);
        android.content.IntentFilter opens = new android.content.IntentFilter("android.settings.SETTINGS");
        opens.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(Device.app().getPackageManager()).addIntentFilterForActivity(settings, opens);
        tapMic();
        assertEquals(Arrays.asList("No network connection", "Tap to connect"), shown());
        ((View) view().findViewById(R.id.feedback_text).getParent()).performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(Device.app()).getNextStartedActivity().getAction());
        // Not even register reaches the service when there is no network.
        assertTrue(VoiceAssistantService.calls.isEmpty());
    }

    @Test
    public void aFailedAttemptIsAskedOnceMore() {
        Device.installVoiceAssistant();
        // The first failed attempt is played on the request and the second on the restart the
        // first one triggers.
        VoiceAssistantService.answers.add(VoiceAssistantService.failedAttempt("hmm"));
        VoiceAssistantService.answers.add(VoiceAssistantService.failedAttempt("hmm"));
        tapMic();
        // 1.6 s passes the first result at 1.5 s; restart re-runs listen, whose answer arrives 1.5
        // s after that.
        pass(1600);
        assertEquals("Please say the alarm time", shown().get(0));
        assertTrue(VoiceAssistantService.calls.contains("restart"));
        pass(1600);
        // The second failure ends the session with an apology and execute rather than another
        // restart.
        assertEquals(Arrays.asList("Sorry, I didn't catch that"), shown());
        assertTrue(VoiceAssistantService.calls.contains("execute"));
    }

    @Test
    public void listeningShowsTheWaveAndTheWords() {
        Device.installVoiceAssistant();
        // With 60 s steps the events come at 60, 120, 180, 240 and 300 s, so each pass below lands
        // on a known one.
        VoiceAssistantService.step = 60_000;
        VoiceAssistantService.answers.add(VoiceAssistantService.said("07:30", OPEN_0730));
        tapMic();
        // At 60 s only the first listener event has been sent, and it is enough to start the wave
        // animation.
        pass(60_000);
        VoiceWaveView wave = view().findViewById(R.id.voice_animator);
        assertTrue(wave.mVoiceWavingAnimatorSet.isRunning());
        // Now at 180 s, the third event has delivered the recognised words, shown in place of the
        // guide.
        pass(120_000);
        assertEquals("07:30", shown().get(0));
    }

    @Test
    public void cancellingWhileListeningWritesNothing() {
        Device.installVoiceAssistant();
        VoiceAssistantService.step = 60_000;
        // Three cancel paths: tapping the guide's parent, a recent-apps close-system-dialogs
        // broadcast, and the flipper going inactive.
        List<Runnable> cancels = Arrays.asList(
                () -> ((View) view().findViewById(R.id.guide).getParent()).performClick(),
                () -> Device.app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps")),
                () -> ((WidgetViewFlipper) view().findViewById(R.id.flipper)).onInactive(0));
        for (Runnable cancel : cancels) {
            VoiceAssistantService.answers.add(VoiceAssistantService.said("07:30", OPEN_0730));
            tapMic();
            pass(60_000);
            // Cancelling at 60 s falls after the first event and long before the result at 300 s.
            cancel.run();
            launcher.settle();
            assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown());
            // 300 s would cover the result callback had the session stayed open, so an empty table
            // proves nothing arrived late.
            pass(300_000);
        }
        // Each cancel path ends its request with execute, so three executes are expected.
        assertEquals(3, VoiceAssistantService.calls.stream().filter("execute"::equals).count());
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void tappingAnotherAlarmWidgetCancelsTheFirstSession() {
        Device.installVoiceAssistant();
        VoiceAssistantService.step = 60_000;
        VoiceAssistantService.answers.add(VoiceAssistantService.said("07:30", OPEN_0730));
        // A second widget of the same kind; its mic is tapped while the first widget is listening.
        int other = launcher.place(TimerWidgetProvider.class, R.layout.widget_init_layout, 4, 2);
        tapMic();
        pass(60_000);
        launcher.view(other).findViewById(R.id.create_image).performClick();
        launcher.settle();
        // shown() reads the first widget, which has gone back to its idle alarm display.
        assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown());
        assertTrue(VoiceAssistantService.calls.contains("execute"));
        pass(300_000);
        assertEquals(new ArrayList<String>(), rows());
    }

    @Test
    public void resultCodesReloadTheAlarmOrShowTheNetworkError() {
        Device.installVoiceAssistant();
        // Code 20400 returns the widget straight to its alarm display, while 30207 below shows the
        // network error.
        VoiceAssistantService.answers.add(VoiceAssistantService.code(20400));
        tapMic();
        pass(1600);
        assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown());
        VoiceAssistantService.answers.add(VoiceAssistantService.code(30207));
        tapMic();
        pass(1600);
        assertEquals(Arrays.asList("Network error, try again", "Tap to connect"), shown());
    }

    @Test
    public void aServiceErrorWhileListeningReturnsToTheAlarm() {
        Device.installVoiceAssistant();
        // An error answer makes the listener's error event the only one, after one 300 ms step;
        // pass(400) lands just after it.
        VoiceAssistantService.answers.add(VoiceAssistantService.error());
        tapMic();
        pass(400);
        assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown());
        assertTrue(VoiceAssistantService.calls.contains("execute"));
    }

    @Test
    public void anAbsentOrSilentServiceShowsTheNetworkErrorAfterTheTimeout() {
        // With no service installed nothing answers, so only the widget's own timeout can change
        // the screen.
        Device.removeVoiceAssistant();
        tapMic();
        pass(1100);
        assertEquals(Arrays.asList("Network error, try again", "Tap to connect"), shown());
        pass(3000);
        assertEquals(Arrays.asList("No alarms", "{voice_image}"), shown());
    }

    @Test
    public void aSilentServiceShowsTheNetworkErrorAfterTheTimeout() {
        Device.installVoiceAssistant();
        // A null state makes register send no state callback, leaving the service bound but
        // silent.
        VoiceAssistantService.state = null;
        tapMic();
        // Right after the tap the error is not shown yet; it appears only once the timeout runs.
        assertFalse(shown().contains("Network error, try again"));
        pass(1100);
        assertEquals(Arrays.asList("Network error, try again", "Tap to connect"), shown());
        // The timeout error starts no activity.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }
}
