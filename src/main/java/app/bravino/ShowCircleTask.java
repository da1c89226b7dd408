/*
 * Runnable that builds the same bundle as NotifyAlarmTask, but with show_circle true and
 * earlier_alarm forced to false, which switches one widget's flipper to its circle view. Unlike
 * NotifyAlarmTask, it sends no broadcast and does not show the next alarm.
 */
package app.bravino;

import android.os.Bundle;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

public class ShowCircleTask implements Runnable {
  public final WidgetViewManager widgetManager;

  public ShowCircleTask(WidgetViewManager widgetManager) {
    this.widgetManager = widgetManager;
  }

  @Override
  public void run() {
    RemoteViews views = new RemoteViews(this.widgetManager.context.getPackageName(), this.widgetManager.layoutId);
    Bundle bundle = new Bundle();
    bundle.putBoolean("show_circle", true);
    bundle.putBoolean("earlier_alarm", false);
    views.setBundle(R.id.flipper, "isShowCircleView", bundle);
    this.widgetManager.appWidgetManager.updateAppWidget(this.widgetManager.widgetId, views);
  }
}
