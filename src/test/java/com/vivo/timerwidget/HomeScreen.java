package com.vivo.timerwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.timerwidget.alarmwidget.TimerWidgetProvider;
import com.vivo.timerwidget.datewidget.DateWidgetProvider;
import com.vivo.timerwidget.digitalanalogtimewidget.DigitalAnalogWidgetProvider;
import com.vivo.timerwidget.timeperspectivewidget.TimePerspectiveWidgetProvider;
import com.vivo.timerwidget.timeshadowwidget.TimeShadowWidgetProvider;
import com.vivo.timerwidget.timewidget.TimeWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: plays the device and its home screen. Each of the six widgets is placed as a launcher
 * places it, its provider updates it, and the text it shows is printed and a picture of it written
 * to target/home/NAME.png. Run by the README's start command; the default test run leaves it out.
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
    static final int CELL = 180;

    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    final List<FrameLayout> cells = new ArrayList<>();
    final List<Integer> ids = new ArrayList<>();

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(launcher);
        screen.setOrientation(LinearLayout.VERTICAL);
        launcher.setContentView(screen);
        for (Object[] widget : WIDGETS) {
            FrameLayout cell = new FrameLayout(launcher);
            screen.addView(cell, new LinearLayout.LayoutParams(CELL * (int) widget[3], CELL * (int) widget[4]));
            cells.add(cell);
            ids.add(widgets.createWidget((Class<? extends AppWidgetProvider>) widget[1], (int) widget[2]));
            settle();
        }
        File dir = new File("target/home");
        dir.mkdirs();
        for (int i = 0; i < WIDGETS.length; i++) {
            View view = cells.get(i).getChildAt(0);
            System.out.println("widget " + WIDGETS[i][0] + ": " + String.join(" | ", texts(view, new ArrayList<>())));
            Bitmap bitmap = Bitmap.createBitmap(cells.get(i).getWidth(), cells.get(i).getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xFF5C6BC0);
            cells.get(i).draw(canvas);
            try (FileOutputStream out = new FileOutputStream(new File(dir, WIDGETS[i][0] + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    // Runs the main thread until it is idle, puts each widget's current view in its cell and lays
    // the screen out, as a launcher does when the system hands it new views.
    void settle() throws InterruptedException {
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < ids.size(); i++) {
                View view = widgets.getViewFor(ids.get(i));
                if (view.getParent() != cells.get(i)) {
                    cells.get(i).removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    cells.get(i).addView(view);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            out.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
