/*
 * Singleton controller that refreshes every instance of the timer widget with the next alarm and
 * starts a voice session for the widget that is bound. startLoading reads the next alarm time from
 * system settings; when it is -1, the inherited loader queries the alarm provider and
 * onLoadComplete draws the empty or non-empty state. The WidgetViewManager objects in
 * widgetManagers decide which widgets broad updates skip: widgets with an active manager are left
 * alone. bindWidget makes one widget the voice target, and cancels and releases the voice clients
 * of all the others.
 */
package app.bravino;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;
import com.vivo.timerwidget.alarmwidget.TimerWidgetProvider;

import util.AlarmTimeUtils;
import util.ErrorLogger;
import androidx.loader.content.Loader;

import app.common.AppHelper;
import app.common.LogUtils;
import app.voice.VoiceInteractorClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class VoiceWidgetsController extends AlarmCursorLoader {
  /**
   * Created once by getInstance; later calls ignore their context argument.
   */
  public static VoiceWidgetsController instance;
  /**
   * Keyed by app widget id; this class only adds entries, in bindWidget.
   */
  public final HashMap<Integer, WidgetViewManager> widgetManagers = new HashMap<>();
  public int layoutId;
  /**
   * -1 means no next alarm time is known; startLoading overwrites it from settings and branches on
   * that value.
   */
  public long nextAlarmTime;

  public VoiceWidgetsController(Context context) {
    super(context);
    this.layoutId = 0;
    this.nextAlarmTime = -1L;
  }

  public static VoiceWidgetsController getInstance(Context context) {
    if (instance == null) {
      synchronized (VoiceWidgetsController.class) {
        // The second test stops two threads that both saw null from each creating an instance.
        if (instance == null) {
          instance = new VoiceWidgetsController(context);
        }
      }
    }

    return instance;
  }

  @Override
  public void startLoading() {
    LogUtils.debug("VoiceWidgetsController", "startLoading");
    // Without the clock app, every widget without an active manager gets the clock tip, and its
    // voice animation and create flag are reset; nothing is loaded.
    if (!AppHelper.isInstalled(this.context, "com.android.BBKClock")) {
      RemoteViews views = new RemoteViews(this.context.getPackageName(), this.layoutId);
      views.setBoolean(R.id.flipper, "showClockTip", true);
      views.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
      views.setBoolean(R.id.flipper, "setCreateFlag", false);
      this.updateAllWidgets(views);
      LogUtils.debug("VoiceWidgetsController", "app is uninstalled");
    } else {
      try {
        // Settings.System.getLong throws when the setting is missing or not a number; the
        // exception is logged and nextAlarmTime keeps its earlier value, which is -1 on the first
        // call.
        this.nextAlarmTime = Settings.System.getLong(this.context.getContentResolver(), "alert_time");
      } catch (Exception e) {
        ErrorLogger.logException("getNextAlarmTime Exception:", e, "VoiceWidgetsController", null);
      }

      // For example, alert_time is absent on the first call: nextAlarmTime stays -1, each widget
      // is rebound and the provider is queried, and the result arrives in onLoadComplete.
      if (this.nextAlarmTime == -1L) {
        int[] widgetIds = this.appWidgetManager.getAppWidgetIds(TimerWidgetProvider.getWidgetComponent(this.context));
        int count = widgetIds.length;

        // Unlike updateAllWidgets, this loop also updates widgets whose manager is active.
        for (int index = 0; index < count; ++index) {
          RemoteViews views = new RemoteViews(this.context.getPackageName(), this.layoutId);
          views.setInt(R.id.flipper, "bindWidgetService", 0);
          this.appWidgetManager.updateAppWidget(widgetIds[index], views);
        }

        super.startLoading();
      } else {
        this.updateAlarmView(this.nextAlarmTime, 1);
      }

    }
  }

  @Override
  public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
    if (cursor != null) {
      LogUtils.debug("VoiceWidgetsController", AlarmTimeUtils.newLogBuilder(" cursor.getCount() is ").append(cursor.getCount()).toString());
      // The row count is taken before close, because the cursor cannot be read after it is closed.
      boolean empty = cursor.getCount() == 0;

      cursor.close();
      // The view is drawn only while no time came from settings. The type is -1 for no alarm rows
      // and 0 when rows exist, so a cursor with 3 rows gives type 0.
      if (this.nextAlarmTime == -1L) {
        this.updateAlarmView(this.nextAlarmTime, empty ? -1 : 0);
      }
    }

  }

  /**
   * Draws the alarm view on widgets without an active manager, then gives every widget of the
   * provider its own click intent for create_image.
   */
  public final void updateAlarmView(final long alarmTime, final int type) {
    LogUtils.debug("VoiceWidgetsController", "nextAlarmTime is " + alarmTime);
    RemoteViews alarmViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
    Bundle bundle = new Bundle();
    bundle.putLong("next_alert_time", alarmTime);
    bundle.putInt("type", type);
    bundle.putBoolean("translate_animation", false);
    bundle.putBoolean("earlier_alarm", false);
    alarmViews.setBundle(R.id.flipper, "showAlarmView", bundle);
    alarmViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
    alarmViews.setBoolean(R.id.flipper, "setCreateFlag", false);
    this.updateAllWidgets(alarmViews);
    int[] widgetIds = this.appWidgetManager.getAppWidgetIds(TimerWidgetProvider.getWidgetComponent(this.context));
    int count = widgetIds.length;

    for (int index = 0; index < count; ++index) {
      int widgetId = widgetIds[index];
      WidgetViewManager manager = this.widgetManagers.get(widgetId);
      RemoteViews widgetViews;
      // Active widgets get an empty RemoteViews so that only the click intent changes their views.
      // The others get a clone, so the click intent for each widget is added to a copy and not to
      // the shared alarmViews.
      if (manager != null && manager.active) {
        widgetViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
      } else {
        widgetViews = alarmViews.clone();
      }

      Intent intent = new Intent();
      // The data URI for each widget makes every intent distinct under Intent.filterEquals, so
      // with the same request code 1 and FLAG_UPDATE_CURRENT each widget keeps its own
      // PendingIntent instead of sharing one.
      Uri uri = Uri.parse("content://com.vivo.timerwidget/widgetId/" + widgetId);
      intent.setComponent(TimerWidgetProvider.getWidgetComponent(this.context)).setAction("com.vivo.timerwidget.action.VOICE_CREATE_ALARM").setData(uri).setPackage("com.vivo.timerwidget");
      widgetViews.setOnClickPendingIntent(R.id.create_image, PendingIntent.getBroadcast(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
      this.appWidgetManager.updateAppWidget(widgetId, widgetViews);
    }

  }

  /**
   * Updates every widget of the provider except those whose manager is active, so the views of a
   * running voice session are not overwritten.
   */
  public final void updateAllWidgets(final RemoteViews views) {
    int[] widgetIds = this.appWidgetManager.getAppWidgetIds(TimerWidgetProvider.getWidgetComponent(this.context));
    int count = widgetIds.length;

    for (int index = 0; index < count; ++index) {
      WidgetViewManager manager = this.widgetManagers.get(widgetIds[index]);
      if (manager == null || !manager.active) {
        this.appWidgetManager.updateAppWidget(widgetIds[index], views);
      }
    }

  }

  /**
   * Makes widgetId the only widget that holds a voice client, then either reports a network error
   * or starts or resumes voice interaction for it.
   */
  public void bindWidget(int widgetId) {
    LogUtils.debug("VoiceWidgetsController", "widgetId = " + widgetId);
    // A manager is created on the first bind of a widget; later binds reuse it.
    if (!this.widgetManagers.containsKey(widgetId)) {
      LogUtils.debug("VoiceWidgetsController", "addWidgetManager widgetId = " + widgetId);
      WidgetViewManager newManager = new WidgetViewManager(this.context, widgetId);
      this.widgetManagers.put(widgetId, newManager);
    }

    Iterator<Map.Entry<Integer, WidgetViewManager>> iterator = this.widgetManagers.entrySet().iterator();

    while (iterator.hasNext()) {
      Map.Entry<Integer, WidgetViewManager> entry = iterator.next();
      WidgetViewManager other = entry.getValue();
      if (entry.getKey().intValue() != widgetId) {
        // translateAnimation is static, so while it is set, every other manager is cancelled and
        // refreshed, whether it is active or not.
        if (other.active || WidgetViewManager.translateAnimation) {
          other.cancelAndRefresh();
        }

        VoiceInteractorClient otherInteractor = other.voiceInteractor;
        if (otherInteractor != null) {
          otherInteractor.release();
          other.voiceInteractor = null;
        }
      }
    }

    WidgetViewManager manager = this.widgetManagers.get(widgetId);
    if (manager != null) {
      // The widget is switched to the flipper layout and rebound before any network check, so it
      // does so even when the network is down.
      manager.layoutId = R.layout.voice_widget_flipper;
      RemoteViews views = new RemoteViews(manager.context.getPackageName(), manager.layoutId);
      views.setInt(R.id.flipper, "bindWidgetService", 0);
      manager.appWidgetManager.updateAppWidget(manager.widgetId, views);
      Context managerContext = manager.context;
      boolean networkAvailable = false;
      if (managerContext != null) {
        // getActiveNetworkInfo returns null when there is no default network; that case and a null
        // context both count as no network.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) managerContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
          networkAvailable = activeNetworkInfo.isAvailable();
        }
      }

      if (!networkAvailable) {
        // With no network, the error is shown and a failure event is reported; no voice client is
        // created and no timeout is posted.
        manager.showNetworkError(true);
        AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", "1");
      } else {
        VoiceInteractorClient interactor = manager.voiceInteractor;
        // On the first bind, a client is created on the main looper with the manager as its
        // callback, and a service bind is attempted only while the client's state is -1 and it has
        // an app id.
        if (interactor == null) {
          Context interactorContext = manager.context;
          Looper mainLooper = Looper.getMainLooper();
          if (interactorContext == null) {
            throw new IllegalArgumentException("Context cannot be null)");
          }

          VoiceInteractorClient client = new VoiceInteractorClient(interactorContext, "YOUR_VAVOICE_APP_ID", mainLooper);
          manager.voiceInteractor = client;
          client.mCallback = manager;
          client.checkThread();
          if (client.mState != -1) {
            AlarmTimeUtils.logInfo("VaVoice service is initializing");
          } else if (TextUtils.isEmpty(client.mAppId)) {
            Log.e(AlarmTimeUtils.getLogTag("VaVoiceInteractor"), "appid cannot be null");
          } else {
            if (client.mCallback == null) {
              AlarmTimeUtils.logInfo("VoiceStateCallback is null");
            }

            if (client.mServiceConnection == null) {
              // State 10 is set before bindService; if binding fails, the connection and service
              // are cleared and the state goes back to -1.
              client.changeState(10);
              client.mServiceConnection = client.new VoiceServiceConnection();
              Intent intent = new Intent("com.vivo.agent.action.VOICE_SKILL");
              intent.setPackage("com.vivo.agent");
              if (!client.mContext.bindService(intent, client.mServiceConnection, Context.BIND_AUTO_CREATE)) {
                Log.e(AlarmTimeUtils.getLogTag("VaVoiceInteractor"), "bind to VaVoice service failed");
                client.mServiceConnection = null;
                client.mService = null;
                client.changeState(-1);
              }
            }

          }
        } else {
          // A connected manager starts interacting at once and returns before the timeout is
          // posted; otherwise a session is started and the code falls through.
          if (manager.networkConnected) {
            manager.startVoiceInteraction();
            return;
          }

          interactor.startSession();
        }

        // Reached after a new client is created and after startSession; networkTimeoutTask runs
        // 1000 ms later on the manager's handler.
        manager.handler.postDelayed(manager.networkTimeoutTask, 1000L);
      }
    }

  }
}
