/*
 * Drives the main time widget through two refresh paths that both end in updateTimeWidget, which
 * hands a rebuilt RemoteViews to AppWidgetManager. Regular updates pass each widget only its id. A
 * custom exposure broadcast stores a date key in shared preferences, reports an event when that
 * key differs from the stored one, and then rebuilds every widget of this provider with the key
 * passed to the view. Deletion removes a stored widget preference, and the remaining callbacks
 * only log.
 */
package com.vivo.timerwidget.timewidget;

import util.ErrorLogger;
import util.AlarmTimeUtils;

import android.annotation.SuppressLint;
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

public class TimeWidgetProvider extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        LogUtils.debug("TimeWidgetProvider", "<onEnabled>");
        super.onEnabled(context);
    }

    public void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            Bundle newOptions) {
        LogUtils.debug("TimeWidgetProvider", "<onAppWidgetOptionsChanged>");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtils.debug("TimeWidgetProvider", "<onDeleted>");
        super.onDeleted(context, appWidgetIds);
        // Removes the preference stored under appWidgetIds[0], after the framework's own deletion
        // handling.
        WidgetPreferenceUtils.removeWidgetPreference(context, appWidgetIds[0]);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.debug("TimeWidgetProvider", "<onDisabled>");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches the standard widget broadcasts, such as update and
        // delete, to the callbacks in this class; the custom action is checked afterwards.
        super.onReceive(context, intent);
        String action = intent.getAction();
        LogUtils.debug("TimeWidgetProvider", "onReceive = action:" + action);
        try {
            ComponentName cn = new ComponentName(context, this.getClass());
            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            int[] appWidgetIds = manager.getAppWidgetIds(cn);
            if ("com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE".equals(action)) {
                SharedPreferences widgetPreferences = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
                // Null when no key has been stored yet, so the first exposure always fails the
                // comparison and gets reported.
                String vCodeDateString = widgetPreferences.getString("time_widget_vcode_date", null);
                // A missing extra defaults to 0, so the key is then computed from epoch time 0.
                long exposeTime = intent.getLongExtra("expose_time", 0);
                // Report the exposure only once per day
                if (!AlarmTimeUtils.formatDateKey(exposeTime).equals(vCodeDateString)) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a later broadcast in the same process already reads the new
                    // key.
                    SharedPreferences.Editor editor = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE).edit();
                    vCodeDateString = AlarmTimeUtils.formatDateKey(exposeTime);
                    editor.putString("time_widget_vcode_date", vCodeDateString);
                    editor.apply();
                    AlarmTimeUtils.reportEvent("A539|8|2|7");
                }
                // After the check, vCodeDateString always equals formatDateKey(exposeTime). It is
                // either the stored value that matched or the one just written.
                for (int appWidgetId : appWidgetIds) {
                    updateTimeWidget(context, manager, appWidgetId, vCodeDateString);
                }
            }
        } catch (Exception e) {
            // Any exception from the widget lookup, the preferences or the updates is logged and
            // not rethrown, so the receiver returns normally.
            ErrorLogger.logException("onReceive = e:", e, "TimeWidgetProvider", null);
        }
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null or empty ids mean nothing to update, and super.onUpdate is skipped as well.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            LogUtils.printChunked(Log.INFO, "TimeWidgetProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        for (int id : appWidgetIds) {
            // No date is passed here, so setVCodeDate is not called on this path.
            updateTimeWidget(context, appWidgetManager, id, null);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @SuppressLint("RemoteViewLayout")
    public final void updateTimeWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, String vCodeDateString) {
        LogUtils.debug("TimeWidgetProvider", "updateTimeWidget id is " + widgetId);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.time_widgets_layout);
        if (vCodeDateString != null) {
            views.setString(R.id.custom_time_widget, "setVCodeDate", vCodeDateString);
        }
        views.setInt(R.id.custom_time_widget, "setWidgetViewUpdate", widgetId);
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
