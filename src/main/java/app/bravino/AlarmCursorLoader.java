/*
 * Queries the alarm content provider for alarm row ids through a CursorLoader and leaves handling
 * of the result to subclasses, which receive it through onLoadComplete. The constructor builds the
 * loader and registers the listener, so startLoading can be called straight away and either starts
 * the loader or forces a reload.
 */
package app.bravino;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.common.LogUtils;

public abstract class AlarmCursorLoader implements Loader.OnLoadCompleteListener<Cursor> {
  public static final Uri alarmUri = Uri.parse("content://com.cn.google.AlertClock/alarm");
  /**
   * VoiceWidgetsController only reads the row count of the cursor, so only the id column is
   * requested.
   */
  public static final String[] projection = new String[]{"_id"};
  public Context context;
  public AppWidgetManager appWidgetManager;
  public CursorLoader loader;

  public AlarmCursorLoader(Context context) {
    this.context = context;
    this.appWidgetManager = AppWidgetManager.getInstance(context);
    this.loader = new CursorLoader(this.context, alarmUri, projection, null, null, null);
    // Register this object as the loader's only listener, with id 0
    this.loader.registerListener(0, this);
  }

  public void startLoading() {
    // The loader field is public and can be reassigned, so it is checked before use.
    if (this.loader != null) {
      LogUtils.debug("AlarmCursorLoader", "start loading alarm");
      // A started loader is reloaded, otherwise it is started
      if (this.loader.isStarted()) {
        this.loader.forceLoad();
      } else {
        this.loader.startLoading();
      }
    }
  }
}
