/*
 * Placeholder image view that, whenever it is constructed, shows the initial drawable and sends a
 * RESTART_WIDGET broadcast to TimerWidgetProvider, which makes the controller start loading the
 * widgets.
 */
package com.vivo.timerwidget.alarmwidget;

import util.ErrorLogger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

import android.widget.ImageView;

@RemoteViews.RemoteView
public class WidgetInitView extends ImageView {

    private static final String TAG = "WidgetInitView";

    public WidgetInitView(Context context) {
        super(context);
        init(context);
    }

    public WidgetInitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setImageResource(R.drawable.init_view);
        try {
            // 主动发送广播通知小部件更新界面
            Intent intent = new Intent();
            intent.setAction("com.vivo.timerwidget.action.RESTART_WIDGET");
            intent.setPackage("com.vivo.timerwidget");
            // Setting the component makes the broadcast explicit, delivered to
            // TimerWidgetProvider, which ignores it unless at least one of its widgets exists.
            intent.setComponent(new ComponentName(context, TimerWidgetProvider.class));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // A failed send is only logged, so the view is still built with its image.
            ErrorLogger.logException("widgetInitView Exception ", e, TAG, null);
        }
    }
}
