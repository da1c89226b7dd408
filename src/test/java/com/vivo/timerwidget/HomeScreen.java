package com.vivo.timerwidget;

import android.appwidget.AppWidgetProvider;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vivo.timerwidget.alarmwidget.TimerWidgetProvider;
import com.vivo.timerwidget.datewidget.DateWidgetProvider;
import com.vivo.timerwidget.digitalanalogtimewidget.DigitalAnalogWidgetProvider;
import com.vivo.timerwidget.timeperspectivewidget.TimePerspectiveWidgetProvider;
import com.vivo.timerwidget.timeshadowwidget.TimeShadowWidgetProvider;
import com.vivo.timerwidget.timewidget.TimeWidgetProvider;

import agent.VoiceAssistantService;
import launcher.LauncherEventService;

import com.evmerel.widget.common.VivoComponentActivity;

import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the device and its home screen. Each of the six widgets is placed as a launcher
 * places it, its provider updates it, and the text it shows is printed and a picture of it written
 * to target/home/NAME.png. Run by the README's start command; the default test run leaves it out.
 *
 * Inputs: -Dclock=absent leaves the clock app out; -Dalarms=07:30,08:00/off seeds its alarms;
 * -Dhour24=true sets the 24-hour clock. The voice assistant is installed unless -Dvoice=absent;
 * -Dsay=WORDS -Dnlu=JSON (what was said and its NLU result), or -Dvoice-code=CODE (a result
 * code), taps the alarm widget's mic and prints what the widget shows as the voice session runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
    static final Object[][] WIDGETS = {
            {"alarm", TimerWidgetProvider.class, R.layout.widget_init_layout, 4, 2},
            {"date", DateWidgetProvider.class, R.layout.date_widgets_layout, 2, 2},
            {"time", TimeWidgetProvider.class, R.layout.time_widgets_layout, 2, 2},
            {"digital-analog", DigitalAnalogWidgetProvider.class, R.layout.digital_analog_widgets_layout, 4, 2},
            {"time-perspective", TimePerspectiveWidgetProvider.class, R.layout.time_perspective_widget_init_layout, 2, 2},
            {"time-shadow", TimeShadowWidgetProvider.class, R.layout.time_shadow_widget_init_layout, 2, 2},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Device.reset();
        if (!"absent".equals(System.getProperty("clock"))) {
            String alarms = System.getProperty("alarms", "");
            Device.installClock(alarms.isEmpty() ? new String[0] : alarms.split(","));
        }
        Device.set24HourClock(Boolean.getBoolean("hour24"));
        if ("absent".equals(System.getProperty("voice"))) {
            Device.removeVoiceAssistant();
        } else {
            Device.installVoiceAssistant();
        }
        Launcher launcher = new Launcher();
        for (Object[] widget : WIDGETS) {
            launcher.place((Class<? extends AppWidgetProvider>) widget[1], (int) widget[2], (int) widget[3], (int) widget[4]);
        }
        if (System.getProperty("say") != null || System.getProperty("voice-code") != null) {
            VoiceAssistantService.answers.add(System.getProperty("say") != null
                    ? VoiceAssistantService.said(System.getProperty("say"), System.getProperty("nlu", ""))
                    : VoiceAssistantService.code(Integer.getInteger("voice-code")));
            launcher.view(0).findViewById(R.id.create_image).performClick();
            for (int step = 0; step <= 8; step++) {
                launcher.settle();
                System.out.println("alarm widget at " + (step * 800) + " ms after the mic tap: "
                        + String.join(" | ", Launcher.texts(launcher.view(0))));
                Device.pass(800);
            }
        }
        // The widget host activity, opened by the launcher for the date and the alarm widget.
        Device.installLauncher();
        Device.allowWidgetHosting();
        for (Class<?> provider : new Class<?>[]{DateWidgetProvider.class, TimerWidgetProvider.class}) {
            ActivityController<VivoComponentActivity> hosted = Launcher.host(Launcher.hostIntent(provider, 0));
            hosted.get().dispatchWidgetActive(0, true, 0, -1);
            Device.idle();
            System.out.println("host activity for " + provider.getSimpleName() + " shows: "
                    + String.join(" | ", Launcher.texts(hosted.get().widgetHostView)));
            hosted.pause().stop().destroy();
        }
        for (String event : LauncherEventService.events) {
            System.out.println("launcher heard: " + event);
        }
        File dir = new File("target/home");
        dir.mkdirs();
        for (int i = 0; i < WIDGETS.length; i++) {
            View view = launcher.view(i);
            System.out.println("widget " + WIDGETS[i][0] + ": " + String.join(" | ", Launcher.texts(view)));
            View cell = launcher.cells.get(i);
            Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF5C6BC0);
            cell.draw(canvas);
            try (FileOutputStream out = new FileOutputStream(new File(dir, WIDGETS[i][0] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
