package com.vivo.timerwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.datewidget.CustomDateWidgetView;
import com.vivo.timerwidget.timewidget.CustomTimeWidgetView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import app.bravino.VoiceWidgetsController;
import app.bravino.WidgetViewManager;
import agent.VoiceAssistantService;
import app.common.ColorScheme;
import clock.AlarmProvider;
import launcher.LauncherEventService;
import protocol.ProtocolConnectorImpl;
import sdk.LauncherHelper;

/**
 * Plays the parts of the device that the app does not own: other apps installed, settings, and the
 * main thread running until it is idle.
 */
public final class Device {
    public static final String CLOCK = "com.android.BBKClock";

    // The app keeps singletons that would outlive one run's application.
    public static void reset() {
        VoiceWidgetsController.instance = null;
        WidgetViewManager.translateAnimation = false;
        VoiceAssistantService.reset();
        LauncherEventService.events.clear();
        // Frames are drawn as the clock passes, instead of the clock running on while views animate.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ColorScheme.getInstance().colorMode = 0;
        try {
            Field host = LauncherHelper.class.getDeclaredField("instance");
            host.setAccessible(true);
            host.set(null, null);
            Field theme = ThemeIconManager.class.getDeclaredField("instance");
            theme.setAccessible(true);
            theme.set(null, null);
            for (Class<?> view : new Class<?>[]{CustomDateWidgetView.class, CustomTimeWidgetView.class}) {
                Field exposed = view.getDeclaredField("mLastVCodeDate");
                exposed.setAccessible(true);
                exposed.set(null, "");
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final String VOICE_SKILL = "com.vivo.agent.action.VOICE_SKILL";

    // Installs the voice assistant and lets its skill service be bound, as the device does.
    public static void installVoiceAssistant() {
        installPackage("com.vivo.agent");
        VoiceAssistantService service = Robolectric.buildService(VoiceAssistantService.class).create().get();
        Intent intent = new Intent(VOICE_SKILL).setPackage("com.vivo.agent");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.vivo.agent", VoiceAssistantService.class.getName()), service.onBind(intent));
    }

    // Installs the launcher's event service for the intent the widget host binds, as the device does.
    public static void installLauncher() {
        ComponentName service = new ComponentName("com.evmerel.launcher2", LauncherEventService.class.getName());
        installPackage(service.getPackageName());
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app().getPackageManager()).addIntentFilterForService(service, new IntentFilter(ProtocolConnectorImpl.ACTION_EVENT_PROCESS));
        Intent intent = new Intent(ProtocolConnectorImpl.ACTION_EVENT_PROCESS).setComponent(service);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, service,
                Robolectric.buildService(LauncherEventService.class).create().get().onBind(intent));
    }

    // The system's side of widget hosting: this app's providers installed, binding allowed, and
    // the ids a host allocates counted from 100.
    public static void allowWidgetHosting() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        widgets.setAllowedToBindAppWidgets(true);
        for (ActivityInfo receiver : receivers()) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app(), receiver.name);
            info.providerInfo = receiver;
            info.providerInfo.applicationInfo = app().getApplicationInfo();
            widgets.addInstalledProvider(info);
        }
    }

    static ActivityInfo[] receivers() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    // Plays the system after a widget is bound: its provider updates it, and the views it gives
    // reach the host's view.
    public static void deliverWidgetUpdate(AppWidgetHostView host) {
        int id = host.getAppWidgetId();
        try {
            // Handed to that provider alone: Robolectric would give an explicit broadcast to
            // every provider whose filter matches.
            ((android.content.BroadcastReceiver) Class.forName(host.getAppWidgetInfo().provider.getClassName())
                    .getDeclaredConstructor().newInstance())
                    .onReceive(app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                            .setComponent(host.getAppWidgetInfo().provider)
                            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
            idle();
            Field infos = ShadowAppWidgetManager.class.getDeclaredField("widgetInfos");
            infos.setAccessible(true);
            Object info = ((java.util.Map<?, ?>) infos.get(shadowOf(AppWidgetManager.getInstance(app())))).get(id);
            Field views = info.getClass().getDeclaredField("lastRemoteViews");
            views.setAccessible(true);
            host.updateAppWidget((RemoteViews) views.get(info));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    // Without the assistant its service cannot be bound.
    public static void removeVoiceAssistant() {
        shadowOf(app()).declareActionUnbindable(VOICE_SKILL);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installPackage(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /**
     * Installs the clock app with its alarm provider and seeds alarms given as "HH:MM", or
     * "HH:MM/off" for a disabled one; each rings next at that time today or tomorrow.
     */
    public static AlarmProvider installClock(String... alarms) {
        installPackage(CLOCK);
        AlarmProvider provider = Robolectric.setupContentProvider(AlarmProvider.class, AlarmProvider.AUTHORITY);
        for (String alarm : alarms) {
            addAlarm(alarm);
        }
        return provider;
    }

    public static void addAlarm(String alarm) {
        String[] parts = alarm.split("[:/]");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_YEAR, 1);
        }
        ContentValues values = new ContentValues();
        values.put("hour", hour);
        values.put("minutes", minute);
        values.put("daysofweek", 0);
        values.put("alarmtime", next.getTimeInMillis());
        values.put("enabled", parts.length > 2 && parts[2].equals("off") ? 0 : 1);
        app().getContentResolver().insert(AlarmProvider.ALARM_URI, values);
    }

    public static void set24HourClock(boolean on) {
        Settings.System.putString(app().getContentResolver(), Settings.System.TIME_12_24, on ? "24" : "12");
    }

    // Lets the given time pass on the main thread, running what falls due.
    public static void pass(long millis) {
        long chunk = Math.max(50, millis / 40);
        for (long step = 0; step < millis; step += chunk) {
            // Advanced here rather than by idleFor, which can run past its end while views animate.
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(chunk, millis - step)));
            idle();
        }
    }

    // Runs the main thread until it is idle and draws a frame.
    public static void frame() {
        idle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        idle();
    }

    // Runs the main thread until it is idle, giving background loads time to post their results.
    public static void idle() {
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
