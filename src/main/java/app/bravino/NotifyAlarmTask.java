/*
 * Runnable that switches one widget's flipper away from the circle view, shows the manager's next
 * alarm time, and then broadcasts to the clock package that alarm data changed. All values are
 * read from the WidgetViewManager when it runs, not when it is built.
 */
package app.bravino;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

public class NotifyAlarmTask implements Runnable {
  public final WidgetViewManager widgetManager;

  public NotifyAlarmTask(WidgetViewManager widgetManager) {
    this.widgetManager = widgetManager;
  }

  @Override
  public void run() {
    RemoteViews views = new RemoteViews(this.widgetManager.context.getPackageName(), this.widgetManager.layoutId);
    Bundle bundle = new Bundle();
    bundle.putBoolean("show_circle", false);
    bundle.putBoolean("earlier_alarm", this.widgetManager.earlierAlarm);
    views.setBundle(R.id.flipper, "isShowCircleView", bundle);
    this.widgetManager.appWidgetManager.updateAppWidget(this.widgetManager.widgetId, views);
    // Type 1 is the same value VoiceWidgetsController passes when a next alarm time is known.
    this.widgetManager.showNextAlarm(this.widgetManager.nextAlarmTime, 1);
    Intent intent = new Intent("vivo.aiagent.action.notify_alarm_data_changed");
    // setPackage limits the broadcast to receivers in the clock package.
    intent.setPackage("com.android.BBKClock");
    this.widgetManager.context.sendBroadcast(intent);
  }
}
