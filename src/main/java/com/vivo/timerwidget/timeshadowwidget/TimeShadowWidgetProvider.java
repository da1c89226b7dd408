/*
 * Provides the shadow-style time widget by pushing fresh RemoteViews, built from the init layout,
 * to each widget id on update and handing that id to the layout's custom view through
 * setWidgetViewUpdate. Deletion clears a stored widget preference, and the other lifecycle
 * callbacks only log before deferring to the framework.
 */
package com.vivo.timerwidget.timeshadowwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.LogUtils;
import app.common.WidgetPreferenceUtils;

public class TimeShadowWidgetProvider extends AppWidgetProvider {
    @Override
    public void onEnabled(Context context) {
        LogUtils.debug("TimeShadowWidgetProvider", "<onEnabled>");
        super.onEnabled(context);
    }

    public void onAppWidgetOptionsChanged(
            Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            Bundle newOptions) {
        LogUtils.debug("TimeShadowWidgetProvider", "<onAppWidgetOptionsChanged>");
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LogUtils.debug("TimeShadowWidgetProvider", "<onDeleted>");
        super.onDeleted(context, appWidgetIds);
        // Runs after the framework's deletion handling and removes the preference stored under
        // appWidgetIds[0].
        WidgetPreferenceUtils.removeWidgetPreference(context, appWidgetIds[0]);
    }

    @Override
    public void onDisabled(Context context) {
        LogUtils.debug("TimeShadowWidgetProvider", "<onDisabled>");
        super.onDisabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LogUtils.debug("TimeShadowWidgetProvider", "onReceive action = " + intent.getAction());
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Null or empty ids end the update before any view is built, so super.onUpdate is not
        // reached either.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            LogUtils.printChunked(
                    Log.INFO, "TimeShadowWidgetProvider", "update  widgetIds = null,or length = 0,so return!");
            return;
        }
        for (int id : appWidgetIds) {
            LogUtils.debug("TimeShadowWidgetProvider", "updateTimeWidget id is " + id);
            // A new RemoteViews is built per id, so the id set on it belongs to that widget alone.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.time_shadow_widget_init_layout);
            // Invokes setWidgetViewUpdate on the custom view by reflection when the host applies
            // the views; the method must exist on that view class and accept remote calls, or
            // applying fails on the host side.
            views.setInt(R.id.time_shadow_custom_layout, "setWidgetViewUpdate", id);
            appWidgetManager.updateAppWidget(id, views);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
