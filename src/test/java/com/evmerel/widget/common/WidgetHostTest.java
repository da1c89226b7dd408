/*
 * Drives VivoComponentActivity, which hosts an app widget for a launcher, under Robolectric. Each
 * test starts from a reset device with a launcher installed and widget hosting allowed, then opens
 * the activity with a host intent that names a provider and a widget id. The tests check which id
 * is bound or reused, and the lifecycle events reported to LauncherEventService. They also cover
 * the delayed start that waits in LauncherHelper's pending runnables until the launcher connects.
 * Finally they check how activation, commands, colour and configuration changes reach the widgets,
 * and how the old-to-new id map is filled in.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.Launcher;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.alarmwidget.TimerWidgetProvider;
import com.vivo.timerwidget.alarmwidget.WidgetViewFlipper;
import com.vivo.timerwidget.datewidget.DateWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.widget.host.AnimWidgetHostView;
import launcher.LauncherEventService;
import sdk.LauncherHelper;

@RunWith(RobolectricTestRunner.class)
public class WidgetHostTest {
    static final String EXPOSE = "com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE";

    @Before
    public void setUp() {
        // Runs before every test, so no device state carries over from an earlier test.
        Device.reset();
        Device.installLauncher();
        Device.allowWidgetHosting();
    }

    Intent intent(Class<?> provider, int widgetId) {
        return Launcher.hostIntent(provider, widgetId);
    }

    ActivityController<VivoComponentActivity> open(Intent intent) {
        return Launcher.host(intent);
    }

    /**
     * Counts every expose broadcast sent so far in the test, so the count is cumulative, not per
     * call.
     */
    int exposures() {
        int count = 0;
        for (Intent intent : shadowOf(Device.app()).getBroadcastIntents()) {
            count += EXPOSE.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /** A widget view that records what the host hands it. */
    static class RecordingWidget implements IVivoWidgetBase {
        final List<String> states = new ArrayList<>();

        @Override
        public void updateWidgetId(int widgetId) {
        }

        @Override
        public void onWidgetStateChange(int state, Bundle extras) {
            // Appends " multi_window" when the extras hold that key, so one string records both
            // the state and the flag; null extras record the bare number.
            states.add(state + (extras != null && extras.containsKey("multi_window") ? " multi_window" : ""));
        }

        @Override
        public String getWidgetDeepShortcutsData() {
            return "shortcut";
        }

        @Override
        public void onWidgetColorChange(String configName, Bundle extras) {
        }
    }

    @Test
    public void hostsTheWidgetAndReportsItsLifeToTheLauncher() {
        // The first activity brings up the launcher connection; the second reports all of its life.
        open(intent(DateWidgetProvider.class, 0));
        // Cleared after the first open, so only the second activity's events are checked.
        LauncherEventService.events.clear();
        ActivityController<VivoComponentActivity> controller = open(intent(DateWidgetProvider.class, 0));
        VivoComponentActivity activity = controller.get();
        int id = activity.widgetId;
        // The date widget's day field must show today's two-digit day, for example "07" on the
        // seventh.
        assertEquals(new java.text.SimpleDateFormat("dd", java.util.Locale.US).format(new java.util.Date()),
                ((TextView) activity.widgetHostView.findViewById(R.id.date_day)).getText().toString());
        assertTrue(activity.rootLayout.indexOfChild(activity.widgetHostView) >= 0);
        // Delivers a new intent carrying the bound id, then ends the activity, so new-intent
        // through destroy get reported.
        controller.newIntent(intent(DateWidgetProvider.class, id)).pause().stop().destroy();
        List<String> names = new ArrayList<>();
        for (String event : LauncherEventService.events) {
            names.add(event.split(" ")[0]);
            // Every event ends with the activity, a widget id and the provider. Create events
            // carry 0 and all later events carry the bound id.
            assertTrue(event, event.endsWith(".VivoComponentActivity " + (event.startsWith("create") ? 0 : id)
                    + " com.vivo.timerwidget/.datewidget.DateWidgetProvider"));
        }
        // show-widget must fall between resume and new-intent in this exact order.
        assertEquals(Arrays.asList("create", "start", "resume", "show-widget", "new-intent", "pause", "stop", "destroy"), names);
    }

    @Test
    public void reusesAnIdBoundToTheProviderAndBindsANewOneOtherwise() {
        // Binds id 55 to the date provider in advance, so the host can reuse it.
        shadowOf(android.appwidget.AppWidgetManager.getInstance(Device.app())).bindAppWidgetId(55, new ComponentName(Device.app(), DateWidgetProvider.class));
        assertEquals(55, open(intent(DateWidgetProvider.class, 55)).get().widgetId);
        // The same id 55 with a different provider must not be reused. The host binds a new id,
        // which Launcher.lastHostedId reports, and that id's info names the timer provider.
        VivoComponentActivity other = open(intent(TimerWidgetProvider.class, 55)).get();
        assertEquals(Launcher.lastHostedId(), other.widgetId);
        assertEquals(new ComponentName(Device.app(), TimerWidgetProvider.class),
                android.appwidget.AppWidgetManager.getInstance(Device.app()).getAppWidgetInfo(Launcher.lastHostedId()).provider);
    }

    @Test
    public void aStartBeforeTheLauncherConnectsWaitsForIt() {
        // Only created here; start is called after the shadow host has been told which id to hand
        // out.
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class,
                intent(DateWidgetProvider.class, 0)).create();
        ((ShadowAppWidgetHost) Shadow.extract(LauncherHelper.getInstance().appWidgetHost)).setAppWidgetIdToAllocate(77);
        controller.start();
        // Started before the launcher connected, so no host view exists yet and the work waits in
        // pendingRunnables.
        assertNull(controller.get().widgetHostView);
        assertFalse(LauncherHelper.getInstance().pendingRunnables.isEmpty());
        // Idling runs the queued start, which binds 77 and empties the queue.
        Device.idle();
        assertEquals(77, controller.get().widgetHostView.getAppWidgetId());
        assertTrue(LauncherHelper.getInstance().pendingRunnables.isEmpty());
    }

    @Test
    public void aHostClosedBeforeItsDelayedStartShowsNothing() {
        open(intent(DateWidgetProvider.class, 0));
        LauncherEventService.events.clear();
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class,
                intent(DateWidgetProvider.class, 0)).create();
        ((ShadowAppWidgetHost) Shadow.extract(LauncherHelper.getInstance().appWidgetHost)).setAppWidgetIdToAllocate(78);
        // Stopped and destroyed right after start. The 600 ms that pass let any delayed work run,
        // yet no view may appear and no show-widget may be reported.
        controller.start().stop().destroy();
        Device.pass(600);
        assertNull(controller.get().widgetHostView);
        assertFalse(LauncherEventService.events.stream().anyMatch(event -> event.startsWith("show-widget")));
    }

    @Test
    public void activationReachesTheWidgetsUnlessTheKeyguardVetoesIt() {
        VivoComponentActivity activity = open(intent(DateWidgetProvider.class, 0)).get();
        shadowOf(Device.app().getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        activity.dispatchWidgetActive(0, true, 4, 0);
        Device.idle();
        // With the keyguard locked, a dispatch with 4 as its third argument sends no expose
        // broadcast, while the one with 1 sends exactly one.
        assertEquals(0, exposures());
        activity.dispatchWidgetActive(0, true, 1, 0);
        Device.idle();
        assertEquals(1, exposures());

        VivoComponentActivity alarm = open(intent(TimerWidgetProvider.class, 0)).get();
        WidgetViewFlipper flipper = alarm.widgetHostView.findViewById(R.id.flipper);
        flipper.setCreateFlag(true);
        // With the flipper's create flag set, an inactive dispatch with 8 must lead to a CANCEL
        // broadcast.
        alarm.dispatchWidgetActive(0, false, 8, 0);
        Device.idle();
        assertTrue(shadowOf(Device.app()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.vivo.timerwidget.action.CANCEL".equals(intent.getAction())));
    }

    @Test
    public void commandsFreezeTheHostOrReachTheWidgets() {
        VivoComponentActivity activity = open(intent(DateWidgetProvider.class, 0)).get();
        AnimWidgetHostView host = activity.widgetHostView;
        RecordingWidget widget = new RecordingWidget();
        // Added straight to the host's widget list, so dispatched states reach the recorder.
        host.oldAnimWidgets.add(widget);
        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        // Command 31 sets or clears the host's frozen flag from the bundle. It never reaches the
        // widget, since 31 is absent from the recorded states.
        activity.dispatchCommand(31, 0, frozen);
        assertTrue(host.frozen);
        frozen.putBoolean("frozen", false);
        activity.dispatchCommand(31, 0, frozen);
        assertFalse(host.frozen);
        Bundle status = new Bundle();
        status.putInt("keyLauncherAnimStatus", 12);
        activity.dispatchCommand(33, 0, status);
        activity.dispatchCommand(32, 0, new Bundle());
        activity.dispatchCommand(34, 0, new Bundle());
        activity.dispatchCommand(40, 0, null);
        activity.onConfigurationChanged(new Configuration(activity.getResources().getConfiguration()));
        // Command 33 forwards the bundle's anim status (12) as the state, while 32, 34 and 40
        // forward their own numbers. The configuration change forwards 20 with the multi_window
        // extra.
        assertEquals(Arrays.asList("12", "32", "34", "40", "20 multi_window"), widget.states);
        assertEquals(Arrays.asList("shortcut"), activity.getDeepShortcutData(0, null));

        activity.dispatchWidgetColorChanged(0, "black_no_shadow", null);
        // A frame must pass before the colour change shows. Then "black_no_shadow" turns the month
        // text to the light-wallpaper colour.
        Device.frame();
        assertEquals(Device.app().getColor(R.color.light_wallpaper_color),
                ((TextView) host.findViewById(R.id.date_month)).getCurrentTextColor());
    }

    @Test
    public void oldAndNewIdsReachTheWidgetAndErrorsShowTheErrorImage() {
        Bundle map = new Bundle();
        map.putInt("old_widget_id", 9);
        VivoComponentActivity activity = open(intent(DateWidgetProvider.class, 0).putExtra("widget_id_map", map)).get();
        assertEquals(9, activity.widgetIdMap.getInt("old_widget_id"));
        // The activity adds its bound id under "new_widget_id" to the map it got from the intent,
        // next to "old_widget_id" 9.
        assertEquals(activity.widgetId, activity.widgetIdMap.getInt("new_widget_id"));
        assertNull(activity.widgetHostView.getOldNewWidgetIdMap());
        ImageView error = (ImageView) activity.widgetHostView.getErrorView();
        // The host view's error view shows the "error_view" image.
        assertEquals("error_view", Launcher.image(error));
    }
}
