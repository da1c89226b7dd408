/*
 * Receives the home-screen widget broadcasts for this provider and turns them into calls on the
 * shared VoiceWidgetsController singleton. onReceive drops malformed intents, lets the base class
 * dispatch the standard widget callbacks, then, only while at least one widget of this provider
 * exists, binds, cancels or reloads widgets by action. onDeleted tears down the WidgetViewManager
 * entries in the controller's widgetManagers map, and onEnabled with onDisabled keep a preference
 * flag so that adding a widget after all were removed reports an event.
 */
package com.vivo.timerwidget.alarmwidget;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.timerwidget.R;

import app.voice.VoiceInteractorClient;

import app.bravino.VoiceWidgetsController;
import app.bravino.WidgetViewManager;

import app.common.LogUtils;

import java.util.Map;

/**
 * description:  桌面的小部件,处理语音小部件业务，如创建小部件等
 *
 */
public class TimerWidgetProvider extends AppWidgetProvider {

    private static final String TAG = "TimerWidgetProvider";

    /**
     * 删除一个小部件调用
     *
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        VoiceWidgetsController controller = VoiceWidgetsController.getInstance(context.getApplicationContext());
        // Each deleted id is handled.
        for (int appWidgetId : appWidgetIds) {
            LogUtils.debug("VoiceWidgetsController", "removeWidget id = " + appWidgetId);
            // Ids without a manager are skipped, so a repeated or unknown id does nothing.
            if (controller.widgetManagers.containsKey(appWidgetId)) {
                WidgetViewManager manager = controller.widgetManagers.get(appWidgetId);
                VoiceInteractorClient client = manager.voiceInteractor;
                if (client != null) {
                    client.release();
                    manager.voiceInteractor = null;
                }
                // Unregistering the receiver and clearing every pending handler message (a null
                // token matches all of them) happen before the entry is removed, while the manager
                // can still be reached.
                manager.context.unregisterReceiver(manager.recentKeyReceiver);
                manager.handler.removeCallbacksAndMessages(null);
                controller.widgetManagers.remove(appWidgetId);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Returning before super.onReceive means such intents reach none of the base class
        // callbacks.
        if (context.getContentResolver() == null ||
                intent == null ||
                intent.getAction() == null) {
            return;
        }
        super.onReceive(context, intent);
        // super.onReceive has already run, so callbacks such as onDeleted and onDisabled fire even
        // when this check then finds no widget left and returns.
        boolean isAlive = AppWidgetManager.getInstance(context).getAppWidgetIds(TimerWidgetProvider.getWidgetComponent(context)).length > 0;
        if (!isAlive) {
            LogUtils.debug(TAG, "there is no widget, ignore the update, widget info:" + TimerWidgetProvider.getWidgetComponent(context));
            return;
        }
        String action = intent.getAction();
        LogUtils.debug(TAG, "action is " + action);
        VoiceWidgetsController controller = VoiceWidgetsController.getInstance(context.getApplicationContext());
        // The layout id is written on the shared controller on every accepted broadcast, before
        // any action is handled.
        controller.layoutId = R.layout.voice_widget_flipper;
        try {
            switch (action) {
                case "com.vivo.timerwidget.action.VOICE_CREATE_ALARM":
                    AlarmTimeUtils.reportEvent("A539|7|1|10", "click_area", "1");
                    // The widget id is the last path segment of the intent data, so data ending in
                    // /7 binds widget 7; absent data or a non-numeric segment throws and is logged
                    // below.
                    controller.bindWidget(Integer.parseInt(intent.getData().getLastPathSegment()));
                    break;
                case "com.vivo.timerwidget.action.CANCEL":
                    for (Map.Entry<Integer, WidgetViewManager> entry : controller.widgetManagers.entrySet()) {
                        WidgetViewManager manager = entry.getValue();
                        if (manager.active) {
                            manager.cancelAndRefresh();
                        }
                    }
                    break;
                // The standard update action falls through to the restart case, so both reload
                // every widget through startLoading.
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                case "com.vivo.timerwidget.action.RESTART_WIDGET":
                    controller.startLoading();
                    break;
                case "com.vivo.timerwidget.action.REFRESH_WIDGET":
                    // A refresh is dropped while the static translateAnimation flag is set.
                    if (!WidgetViewManager.translateAnimation) {
                        controller.startLoading();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logException("onReceive = e:", e, TAG, null);
        }
    }

    public static ComponentName getWidgetComponent(Context context) {
        return new ComponentName(context, TimerWidgetProvider.class);
    }

    // 删除最后一个小部件时回调
    @Override
    public void onDisabled(Context context) {
        LogUtils.debug(TAG, "<onDisabled>");
        super.onDisabled(context);
        SharedPreferences prefs = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("all_alarm_widgets_delete", true);
        editor.apply();
    }

    //添加第一个小部件时回调
    @Override
    public void onEnabled(Context context) {
        LogUtils.debug(TAG, "<onEnabled>");
        super.onEnabled(context);
        SharedPreferences prefs = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
        // The default of true means a first enable with no stored flag also reports the event.
        if (prefs.getBoolean("all_alarm_widgets_delete", true)) {
            AlarmTimeUtils.reportEvent("A539|7|1|7");
            prefs = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("all_alarm_widgets_delete", false);
            editor.apply();
        }
    }
}
