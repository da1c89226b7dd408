package sdk;

import android.app.KeyguardManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.widget.host.AnimWidgetHostView;
import protocol.ProtocolConnectorImpl;

/**
 * One per process: the widget host of the activities that show a widget, and their link to the
 * launcher.
 */
public final class LauncherHelper {
    public static final int HOST_ID = 1024;
    private static LauncherHelper instance;

    public Context context;
    public AppWidgetManager appWidgetManager;
    public KeyguardManager keyguardManager;
    public Handler handler;
    public AppWidgetHost appWidgetHost;
    public ProtocolConnectorImpl protocolConnector;
    public final List<VivoComponentActivity> activities = new ArrayList<>();
    // Widget starts waiting for the launcher connection; run when it comes up.
    public Stack<WeakReference<Runnable>> pendingRunnables;

    public static synchronized LauncherHelper getInstance() {
        if (instance == null) {
            instance = new LauncherHelper();
        }
        return instance;
    }

    // Set up once; later calls keep the first host.
    public void vivoAppWidgetHost(Context context) {
        if (appWidgetHost != null) {
            return;
        }
        this.context = context;
        appWidgetManager = AppWidgetManager.getInstance(context);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        appWidgetHost = new AppWidgetHost(context, HOST_ID) {
            @Override
            protected AppWidgetHostView onCreateView(Context ctx, int appWidgetId, AppWidgetProviderInfo appWidget) {
                return new AnimWidgetHostView(ctx, appWidgetId);
            }
        };
    }

    // Binds the id to the provider; true when it is bound.
    public boolean startWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        boolean bound = provider != null && appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, provider);
        VivoLog.d("SDKManager", "startWidget " + requestCode + " " + activity + " " + widgetId + " " + provider + " bound " + bound);
        return bound;
    }

    // With the launcher connected a start is only delayed; before that it waits for the connection.
    public boolean shouldPostDelayed() {
        return protocolConnector != null && protocolConnector.eventProcessProxy != null;
    }

    public void runPendingRunnables() {
        while (pendingRunnables != null && !pendingRunnables.isEmpty()) {
            Runnable runnable = pendingRunnables.pop().get();
            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
