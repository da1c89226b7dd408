/*
 * Shows the current time as four separate digit views (two for the hour, two for the minute) in a
 * home-screen widget and pushes them to every widget id that the update names. The hour digits
 * follow the device's 12- or 24-hour setting. Any digit that is "1" gets extra padding. The other
 * lifecycle callbacks only log and then defer to the base provider.
 */
package com.vivo.timerwidget.digitalanalogtimewidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DigitalAnalogWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class routes widget broadcasts to onUpdate, onDeleted and the other callbacks,
        // so the action is logged only after that dispatch has run.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.debug("DigitalAnalogWidgetProvider", "onReceive = action:" + action);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty id array is only logged, and the base onUpdate is then not called.
        if (appWidgetIds != null && appWidgetIds.length != 0) {
            for (int appWidgetId : appWidgetIds) {
                LogUtils.debug(DigitalAnalogWidgetProvider.class.getSimpleName(), "updateDigitalWidget id is " + appWidgetId);
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digital_analog_widgets_layout);
                // One Calendar snapshot feeds all three formats, so the hour and minute digits
                // come from the same instant.
                Calendar currentCal = Calendar.getInstance();
                currentCal.setTimeInMillis(System.currentTimeMillis());
                // "HH" yields 00 to 23 and "hh" yields 01 to 12, both always two digits, so the
                // substring calls below never go out of range; at 13:05, "HH" gives "13" and "hh"
                // gives "01".
                SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.US);
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh", Locale.US);
                SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
                String hour = hourFormat.format(currentCal.getTime());
                String timeHour = timeFormat.format(currentCal.getTime());
                String timeHourF = timeHour.substring(0, 1);
                String timeHourS = timeHour.substring(1, 2);
                // Both digit pairs are computed, and this user setting picks which pair is shown.
                boolean is24Hour = DateFormat.is24HourFormat(context);
                String hourF = hour.substring(0, 1);
                String hourS = hour.substring(1, 2);
                if (is24Hour) {
                    views.setTextViewText(R.id.digital_hour_first, hourF);
                    views.setTextViewText(R.id.digital_hour_second, hourS);
                } else {
                    views.setTextViewText(R.id.digital_hour_first, timeHourF);
                    views.setTextViewText(R.id.digital_hour_second, timeHourS);
                }
                // A narrow "1" digit gets extra padding so the digits keep their spacing
                views.setViewPadding(R.id.digital_hour_first, 0, 0, ("1".equals(timeHourF) && !is24Hour || "1".equals(hourF) && is24Hour) ? 20 : 0, 0);
                // The hour-second view gets left padding of 4 and right padding of 16 when it
                // shows "1", and 0 otherwise. In 12-hour mode at 11:xx, timeHourS is "1", so both
                // values are set.
                int hourSMargin = 0;
                int hourSPadding = 0;
                if ("1".equals(timeHourS) && !is24Hour || "1".equals(hourS) && is24Hour) {
                    hourSPadding = 16;
                    hourSMargin = 4;
                }
                // setViewPadding takes left, top, right, bottom, so hourSMargin is applied as left
                // padding and not as a layout margin.
                views.setViewPadding(R.id.digital_hour_second, hourSMargin, 0, hourSPadding, 0);
                // Minute digits do not depend on the 12/24-hour setting and use the same snapshot;
                // at 10:17, minuteS "7" gets no padding, while minuteF "1" gets right padding of
                // 20.
                String minute = minuteFormat.format(currentCal.getTime());
                String minuteF = minute.substring(0, 1);
                String minuteS = minute.substring(1, 2);
                views.setTextViewText(R.id.digital_minutes_first, minuteF);
                views.setTextViewText(R.id.digital_minutes_second, minuteS);
                views.setViewPadding(R.id.digital_minutes_first, 0, 0, "1".equals(minuteF) ? 20 : 0, 0);
                int minuteSMargin = 0;
                int minuteSPadding = 0;
                if ("1".equals(minuteS)) {
                    minuteSPadding = 16;
                    minuteSMargin = 4;
                }
                views.setViewPadding(R.id.digital_minutes_second, minuteSMargin, 0, minuteSPadding, 0);
                // A new RemoteViews is built for each id, so each widget receives its own complete
                // view state.
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
            super.onUpdate(context, appWidgetManager, appWidgetIds);
        } else {
            LogUtils.printChunked(Log.INFO, DigitalAnalogWidgetProvider.class.getSimpleName(), "update  widgetIds = null,or length = 0,so return!");
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Widget resize and option changes do not re-render the widget here; they are only logged.
        LogUtils.debug(DigitalAnalogWidgetProvider.class.getSimpleName(), "<onAppWidgetOptionsChanged>");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtils.debug(DigitalAnalogWidgetProvider.class.getSimpleName(), "<onDeleted>");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.debug(DigitalAnalogWidgetProvider.class.getSimpleName(), "<onDisabled>");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        LogUtils.debug(DigitalAnalogWidgetProvider.class.getSimpleName(), "<onEnabled>");
        super.onEnabled(context);
    }
}
