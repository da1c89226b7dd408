/*
 * Finds a service that handles the event action, binds it, and keeps an IEventProcessProxy to it
 * in public fields that LauncherHelper and ErrorLogger read. connect is guarded by
 * serviceConnection. The proxy is set when the service connects and cleared when it disconnects.
 * On connection, the runnables queued in manager run.
 */
package protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

import ipc.IEventProcessProxy;
import sdk.LauncherHelper;

/**
 * The link to the launcher's event service, which hears each activity's lifecycle.
 */
public class ProtocolConnectorImpl {
    public static final String ACTION_EVENT_PROCESS = "com.evmerel.widget.action.EVENT_PROCESS";

    /**
     * Must be set before the service connects, or the queued widget starts are not run then.
     */
    public LauncherHelper manager;
    public IEventProcessProxy eventProcessProxy;
    public ServiceConnection serviceConnection;

    // Binds the launcher's event service once; later calls do nothing while a binding stands.
    public void connect(Context context) {
        if (serviceConnection != null) {
            return;
        }
        Intent intent = new Intent(ACTION_EVENT_PROCESS);
        // When several services match, the first one returned is bound.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            VivoLog.d("ProtocolConnectorImpl", "no launcher event service");
            return;
        }
        intent.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                eventProcessProxy = IEventProcessProxy.Stub.asInterface(service);
                VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + eventProcessProxy);
                if (manager != null) {
                    manager.runPendingRunnables();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // A null proxy makes LauncherHelper.shouldPostDelayed false again, so starts go
                // back to waiting for the connection.
                eventProcessProxy = null;
            }
        };
        // A failed bind clears the guard, so a later connect call tries again.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
        }
    }
}
