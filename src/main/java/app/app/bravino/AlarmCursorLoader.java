package app.bravino;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.common.LogUtils;

/**
 * Base for widgets that watch the alarm provider. Subclasses receive the loaded cursor through the
 * listener callback.
 */
public abstract class AlarmCursorLoader implements j0.c.b_2<Cursor> {
  public static final Uri alarmUri = Uri.parse("content://com.cn.google.AlertClock/alarm");
  /**
   * Only the id column is queried, because callers need just the row count.
   */
  public static final String[] projection = new String[]{"_id"};
  public Context context;
  public AppWidgetManager appWidgetManager;
  public j0.b_2 loader;

  /**
   * Registers this object on a freshly built loader. Registering again on the same loader throws.
   */
  public AlarmCursorLoader(Context context) {
    this.context = context;
    this.appWidgetManager = AppWidgetManager.getInstance(context);
    this.loader = new j0.b_2(context);
    j0.b_2 cursorLoader = new j0.b_2(this.context, alarmUri, projection, (String) null, (String[]) null, (String) null);
    this.loader = cursorLoader;
    // Register this object as the loader's only listener, with id 0
    if (cursorLoader.b != null) {
      throw new IllegalStateException("There is already a listener registered");
    }
    cursorLoader.b = this;
    cursorLoader.a_5 = 0;
  }

  public void startLoading() {
    // Loading is skipped entirely while no loader is set.
    if (this.loader != null) {
      LogUtils.debug("a", "start loading alarm");
      j0.c currentLoader = this.loader;
      // A started loader is reloaded, otherwise it is started
      if (currentLoader.d_3) {
        currentLoader.b();
      } else {
        currentLoader.c();
      }
    }
  }
}
