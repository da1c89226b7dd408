/*
 * Stand-in for the launcher's event service (another app), which hears the lifecycle of each
 * activity that hosts a widget. It serves IEventProcessProxy as a remote process would, so every
 * call crosses the binder protocol, and records each call it receives. It is not part of the app.
 */
package launcher;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;
import java.util.List;

import ipc.IEventProcessProxy;

public class LauncherEventService extends Service {
    /** Each call received, as "EVENT ACTIVITY WIDGET_ID PROVIDER". */
    public static final List<String> events = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new IEventProcessProxy.Stub() {
            // Callers get a proxy, as they do across processes.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            void record(String event, ComponentName activity, int widgetId, ComponentName provider) {
                events.add(event + " " + activity.getShortClassName() + " " + widgetId + " " + provider.flattenToShortString());
            }

            @Override
            public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) {
                record("create", activity, widgetId, provider);
            }

            @Override
            public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) {
                record("start", activity, widgetId, provider);
            }

            @Override
            public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) {
                record("resume", activity, widgetId, provider);
            }

            @Override
            public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) {
                record("show-widget", activity, widgetId, provider);
            }

            @Override
            public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) {
                record("pause", activity, widgetId, provider);
            }

            @Override
            public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) {
                record("stop", activity, widgetId, provider);
            }

            @Override
            public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) {
                record("destroy", activity, widgetId, provider);
            }

            @Override
            public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) {
                record("new-intent", activity, widgetId, provider);
            }
        };
    }
}
