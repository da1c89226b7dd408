/*
 * Creates a date widget directly through ShadowAppWidgetManager, without the Launcher or Device
 * helpers, and checks that its month and day views show today.
 */
package com.vivo.timerwidget.datewidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.vivo.timerwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateWidgetTest {

    @Test
    public void placedWidgetShowsTodaysMonthAndDay() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(DateWidgetProvider.class, R.layout.date_widgets_layout);
        View view = widgets.getViewFor(id);

        // MM and dd in Locale.US mean month 3 must read 03 and day 5 must read 05.
        Date now = new Date();
        assertEquals(new SimpleDateFormat("MM", Locale.US).format(now),
                ((TextView) view.findViewById(R.id.date_month)).getText().toString());
        assertEquals(new SimpleDateFormat("dd", Locale.US).format(now),
                ((TextView) view.findViewById(R.id.date_day)).getText().toString());
    }
}
