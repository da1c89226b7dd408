/*
 * Pushes a RemoteViews for every widget id on update, built from the init layout. Its single
 * action makes the custom view's setWidgetViewUpdate run with that id, which triggers the view's
 * own redraw. The other lifecycle callbacks log and defer to AppWidgetProvider, and deletion also
 * removes a stored widget preference.
 */
package com.vivo.timerwidget.timeperspectivewidget;

import android.util.Log;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import app.common.LogUtils;
import app.common.WidgetPreferenceUtils;

public class TimePerspectiveWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "TimePerspectiveWidgetProvider";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A null or empty id array returns early, which also skips super.onUpdate.
        if (appWidgetIds == null || 0 == appWidgetIds.length) {
            LogUtils.printChunked(Log.INFO, TAG, "update  widgetIds = null,or length = 0,so return!");
            return;
        }

        for (int id : appWidgetIds) {
            LogUtils.debug(TAG, "updateTimeWidget id is " + id);
            RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                    R.layout.time_perspective_widget_init_layout);
            // setInt invokes setWidgetViewUpdate by name on the view with this id. The target
            // method must carry @RemotableViewMethod for the host to accept the call.
            widgetView.setInt(R.id.time_perspective_custom_layout, "setWidgetViewUpdate", id);
            appWidgetManager.updateAppWidget(id, widgetView);
        }


        super.onUpdate(context, appWidgetManager, appWidgetIds);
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
        // Removes the stored preference for the first id in the array, after the base class has
        // run.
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
        // super.onReceive dispatches widget broadcasts to the callbacks above before the action is
        // logged.
        super.onReceive(context, intent);
        LogUtils.debug(TAG, "onReceive action = " + intent.getAction());
    }

}
