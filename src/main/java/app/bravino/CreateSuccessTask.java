/*
 * Runnable that sends one widget a partial update which starts the animation on its create_success
 * view. The target widget, layout and AppWidgetManager are read from the shared WidgetViewManager
 * when it runs.
 */
package app.bravino;

import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

public class CreateSuccessTask implements Runnable {
  public final WidgetViewManager widgetManager;

  public CreateSuccessTask(WidgetViewManager widgetManager) {
    this.widgetManager = widgetManager;
  }

  @Override
  public void run() {
    RemoteViews views = new RemoteViews(this.widgetManager.context.getPackageName(), this.widgetManager.layoutId);
    views.setInt(R.id.create_success, "startAnimation", 0);
    this.widgetManager.appWidgetManager.updateAppWidget(this.widgetManager.widgetId, views);
  }
}
