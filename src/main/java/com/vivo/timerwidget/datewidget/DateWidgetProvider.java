/*
 * Drives CustomDateWidgetView through RemoteViews and records the view's daily exposure. Both
 * onUpdate and the exposure broadcast rebuild a RemoteViews for each widget id that calls
 * setWidgetViewUpdate on the custom view, plus setVCodeDate when a date is known. The exposure
 * date kept in "timer_widget_preferences" makes the report and write happen once per date key.
 */
package com.vivo.timerwidget.datewidget;

import util.ErrorLogger;
import util.AlarmTimeUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.LogUtils;
import app.common.WidgetPreferenceUtils;

public class DateWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "DateWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            LogUtils.printChunked(Log.INFO, TAG, "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        int length = appWidgetIds.length;
        for (int i = 0; i < length; i++) {
            updateDateWidget(context, appWidgetManager, appWidgetIds[i], null);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * RemoteViews applies actions in the order added, so the date is set before the redraw; a null
     * vCodeDate, as from onUpdate, leaves the view's shared date unchanged.
     */
    public final void updateDateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, String vCodeDate) {
        LogUtils.debug(TAG, "updateDateWidget id is " + widgetId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.date_widgets_layout);
        if (vCodeDate != null) {
            remoteViews.setString(R.id.custom_date_widget, "setVCodeDate", vCodeDate);
        }
        remoteViews.setInt(R.id.custom_date_widget, "setWidgetViewUpdate", widgetId);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        LogUtils.debug(TAG, "<onAppWidgetOptionsChanged>");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtils.debug(TAG, "<onDeleted>");
        super.onDeleted(context, appWidgetIds);
        // Only the preference of the first id in the array is removed.
        WidgetPreferenceUtils.removeWidgetPreference(context, appWidgetIds[0]);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.debug(TAG, "<onDisabled>");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        LogUtils.debug(TAG, "<onEnabled>");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass runs first, so standard widget broadcasts reach onUpdate, onDeleted and
        // the others; only the exposure action is handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.debug(TAG, "onReceive = action:" + action);

        try {
            ComponentName componentName = new ComponentName(context, this.getClass());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if ("com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE".equals(action)) {
                // Null when no date was ever stored, so the first exposure always counts as new.
                String currentVCodeDate = context.getSharedPreferences("timer_widget_preferences",
                        Context.MODE_PRIVATE).getString("date_widget_vcode_date", null);
                long exposeTime = intent.getLongExtra("expose_time", 0);
                // A second exposure with the same date key skips the write and the report, but the
                // stored date is still pushed to the widgets below.
                if (!AlarmTimeUtils.formatDateKey(exposeTime).equals(currentVCodeDate)) {
                    SharedPreferences.Editor editor = context.getSharedPreferences(
                            "timer_widget_preferences", Context.MODE_PRIVATE).edit();
                    currentVCodeDate = AlarmTimeUtils.formatDateKey(exposeTime);
                    editor.putString("date_widget_vcode_date", currentVCodeDate);
                    // apply() writes asynchronously; the value used below is the local
                    // currentVCodeDate, not a re-read.
                    editor.apply();

                    AlarmTimeUtils.reportEvent("A539|8|1|7");
                }
                // Every instance of this provider gets the date, so each view's shared
                // mLastVCodeDate stops further broadcasts for that day.
                for (int widgetId : appWidgetIds) {
                    updateDateWidget(context, appWidgetManager, widgetId, currentVCodeDate);
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException("onReceive = e:", e, TAG, null);
        }
    }
}
