/*
 * Hosts one app widget full-screen inside an activity and reports the activity's lifecycle to a
 * remote event proxy. onCreate reads the widget id, request code, provider and an optional old/new
 * id map from the launching intent, connects the shared LauncherHelper's protocol connector and
 * registers the activity with the helper. onStart either shows the widget at once, when the stored
 * id is already bound to the same provider, or allocates a new id and queues a start task that
 * builds the host view on the UI thread if the start succeeds. Commands, colour changes and window
 * state changes that arrive from outside become state changes on the host view, mostly posted to
 * the UI thread. The host view field stays null until showWidgetHost runs, and the dispatchers
 * that use it check for null first.
 */
package com.evmerel.widget.common;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import app.widget.host.AnimWidgetHostView;

import app.resources.Id;
import app.resources.Layout;

import ipc.IEventProcessProxy;
import sdk.LauncherHelper;
import protocol.ProtocolConnectorImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * State lives in public fields, which the static accessors below and the posted lambdas read
 * directly instead of capturing values.
 */
public final class VivoComponentActivity extends Activity {

    public FrameLayout rootLayout;
    /**
     * Used only when the helper asks for a posted start; 500 means the start task runs half a
     * second after onStart.
     */
    public int delayMillis = 500;
    /**
     * Compared with the provider bound to widgetId to decide whether the widget can be shown
     * directly; while null, no lifecycle event reaches the proxy.
     */
    public ComponentName provider;
    /**
     * Starts as the intent's id and is overwritten by a freshly allocated id in onStart when that
     * id is not bound to the provider.
     */
    public int widgetId;
    public int requestCode;
    /**
     * Present only when the intent carries it; showWidgetHost adds the new id to it.
     */
    public Bundle widgetIdMap = null;
    /**
     * Null until showWidgetHost has run; a non-null value makes later onStart calls skip the whole
     * widget setup.
     */
    public AnimWidgetHostView widgetHostView;
    /**
     * Only strong reference to the queued start task; the helper's stack holds it weakly. A
     * posted start is kept here too, so that onDestroy can remove it.
     */
    public Runnable pendingRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d("VivoComponentActivity", "onCreate");
        // Window features must be requested before any content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Flags are set before the window gets content: full screen, layout allowed past screen
        // limits, and touches outside the window passed to the windows behind it.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        setContentView(Layout.layout);
        // rootLayout is assigned inside this call; showWidgetHost adds the widget to it and
        // onDestroy uses it to drop callbacks.
        AlarmTimeUtils.isPadWidth(rootLayout = findViewById(Id.root_layout), 0);
        VivoUtils.initActivity(this);
        LauncherHelper.getInstance().vivoAppWidgetHost(getApplication());
        if (getIntent() != null) {
            // A missing extra leaves widgetId and requestCode at 0 and provider null; a null
            // provider makes the bound-provider check in onStart fail and suppresses every proxy
            // call.
            widgetId = getIntent().getIntExtra("widgetId", 0);
            requestCode = getIntent().getIntExtra("requestCode", 0);
            provider = getIntent().getParcelableExtra("provider");
            VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("has widget_id_map ").append(getIntent().hasExtra("widget_id_map")).toString());
            // The map is taken from getExtras, which is null-checked here together with the
            // presence of the key.
            if ((getIntent().hasExtra("widget_id_map")) && (getIntent().getExtras() != null)) {
                widgetIdMap =  getIntent().getExtras().getBundle("widget_id_map");
                VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("widget id ").append(widgetIdMap.getInt("old_widget_id")).toString());
            }
        }
        LauncherHelper launcherHelper = LauncherHelper.getInstance();
        // The connector is created once and shared through the singleton, with the helper set as
        // its manager.
        if (launcherHelper.protocolConnector == null) {
            (launcherHelper.protocolConnector = new ProtocolConnectorImpl()).manager = launcherHelper;
        }
        // connect is called on each onCreate, whether or not the connector existed before.
        launcherHelper.protocolConnector.connect(launcherHelper.context);
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityCreate protocolConnector connect "), "SDKManager");
        // The activity stays in the helper's list until the last step of onDestroy.
        helper.activities.add(this);
        ProtocolConnectorImpl connector = helper.protocolConnector;
        // Each lifecycle callback follows this pattern: log, then forward only when the connector,
        // the provider and the proxy are all non-null; a proxy failure is logged and swallowed so
        // the lifecycle carries on.
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityCreate IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityCreate(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityCreate error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // The pending start task is cleared first, then the proxy is told, and the activity leaves
        // the helper's list last.
        super.onDestroy();
        VivoLog.d("VivoComponentActivity", "onDestroy");
        if (pendingRunnable != null) {
            // A posted start is removed from the helper's handler. Clearing the field drops the
            // last strong reference, so a task still in the helper's stack can be collected
            // instead of running after destroy.
            rootLayout.removeCallbacks(pendingRunnable);
            LauncherHelper.getInstance().handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityDestroy protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityDestroy IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityDestroy(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityDestroy error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        // Removed after the proxy call, so the helper still lists this activity while
        // onActivityDestroy runs.
        helper.activities.remove(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent is not read or stored, so the proxy receives the widgetId and provider
        // set up by onCreate or onStart.
        super.onNewIntent(intent);
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityNewIntent protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityNewIntent IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityNewIntent(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityNewIntent error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onNewIntent");
    }

    @Override
    public void onPause() {
        // Forwards the pause with the current widgetId, which may already be a newly allocated id.
        super.onPause();
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityPause protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityPause IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityPause(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityPause error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onPause");
    }

    @Override
    public void onResume() {
        // Same forwarding as onPause, after the platform has resumed the activity.
        super.onResume();
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityResume protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityResume IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityResume(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityResume error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppWidgetHost host = LauncherHelper.getInstance().appWidgetHost;
        AppWidgetManager manager = LauncherHelper.getInstance().appWidgetManager;
        // Listening starts on every start, before the widget is looked up or created.
        host.startListening();
        // Once a host view exists, a restarted activity reuses it and only sends the start event.
        if (widgetHostView == null) {
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
            // Example: intent id 7 bound to provider P with provider P gives true and the view is
            // built at once; id 0, an unbound id or one bound to another provider gives false and
            // a new id.
            boolean equal = info != null && provider != null && provider.equals(info.provider);
            if (!equal) {
                // Overwriting the field means the proxy calls and showWidgetHost use the new id
                // from here on.
                widgetId = host.allocateAppWidgetId();
                if (LauncherHelper.getInstance().shouldPostDelayed()) {
                    // The task is stored in pendingRunnable within the same expression, so
                    // onDestroy can remove it from the handler.
                    LauncherHelper.getInstance().handler.postDelayed(pendingRunnable = () -> {
                        // The lambda reads the widgetId field when it runs, not when it is
                        // created.
                        boolean postDelay = LauncherHelper.getInstance().startWidget(requestCode, getComponentName(),widgetId, provider);
                        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onStart isEqual 1").append(equal).append(";widgetId:").append(widgetId).append(":post delay ").append(postDelay).toString());
                        if (postDelay) {
                            // The view is built only when startWidget returns true; runOnUiThread
                            // moves the view work to the UI thread whichever thread ran the task.
                            VivoComponentActivity.this.runOnUiThread(() -> VivoComponentActivity.this.showWidgetHost());
                        }
                    }, delayMillis);

                } else {
                    // Not posted: the task is pushed onto the helper's stack as a weak reference,
                    // with pendingRunnable as its strong owner.
                    pendingRunnable = () -> {
                        boolean postDelay = LauncherHelper.getInstance().startWidget(requestCode, getComponentName(), widgetId, provider);
                        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onStart isEqual 2").append(equal).append(";widgetId:").append(widgetId).append(":post delay ").append(postDelay).toString());
                        if (postDelay) {
                            VivoComponentActivity.this.runOnUiThread(() -> VivoComponentActivity.this.showWidgetHost());
                        }
                    };
                    LauncherHelper launcherHelper = LauncherHelper.getInstance();
                    // The stack is created lazily by the first activity that needs it.
                    if (launcherHelper.pendingRunnables == null) {
                        launcherHelper.pendingRunnables = new Stack<>();
                    }
                    launcherHelper.pendingRunnables.push(new WeakReference<>(pendingRunnable));
                }
            } else {
                // The id is already bound to this provider, so no new id or start request is
                // needed.
                showWidgetHost();
            }
        }
        // Sent after the setup above, so it carries the new id even while the start task is still
        // pending.
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityStart protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityStart IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStart(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityStart error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityStop protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityStop IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStop(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityStop error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
        VivoLog.d("VivoComponentActivity", "onStop");
    }

    /**
     * Both parameters are ignored; the data comes from the current host view, or null when none
     * has been shown yet.
     */
    public List<String> getDeepShortcutData(int widgetId, ComponentName componentName) {
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onGetDeepShortcutData ").append(widgetHostView).toString());
        if (widgetHostView != null) {
            return widgetHostView.getDeepShortcutData();
        }
        return null;
    }

    /**
     * Called on the main thread from onStart or through runOnUiThread from the start task, since
     * it creates and attaches views; the cast requires the host to create AnimWidgetHostView
     * instances.
     */
    public final void showWidgetHost() {
        AppWidgetHost appWidgetHost = LauncherHelper.getInstance().appWidgetHost;
        AppWidgetProviderInfo appWidgetInfo = LauncherHelper.getInstance().appWidgetManager.getAppWidgetInfo(widgetId);
        widgetHostView = (AnimWidgetHostView) appWidgetHost.createView(getApplication(), widgetId, appWidgetInfo);
        // Example: a map holding old_widget_id 12 and a new id 35 gets new_widget_id 35, so the
        // view receives both ids.
        if (widgetIdMap != null) {
            widgetIdMap.putInt("new_widget_id", widgetId);
            VivoLog.d("VivoComponentActivity", "mOldNewWidgetIdMap new widget id " + widgetId);
            widgetHostView.setOldNewWidgetIdMap(widgetIdMap);
        }
        widgetHostView.setAppWidget(widgetId, appWidgetInfo);
        widgetHostView.setPadding(0, 0, 0, 0);
        // The widget fills rootLayout, with its padding already cleared.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(widgetHostView, layoutParams);
        VivoLog.d("VivoComponentActivity", "showWidgetHost" + " widgetId:" + widgetId + ":" + widgetHostView + ":" + widgetHostView.getChildCount());
        // The view is marked shown and made active before the proxy hears that the widget is
        // shown.
        widgetHostView.widgetShown = true;
        widgetHostView.setAnimWidgetActive(true, 0, -1);
        LauncherHelper helper = LauncherHelper.getInstance();
        ErrorLogger.appendAndLog(helper, AlarmTimeUtils.newLogBuilder("onActivityShowWidget protocolConnector connect "), "SDKManager");
        ProtocolConnectorImpl connector = helper.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityShowWidget IEventProcessProxy ").append(connector.eventProcessProxy).append("; ").append(connector.serviceConnection).toString());
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityShowWidget(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", AlarmTimeUtils.newLogBuilder("onActivityShowWidget error, ").append(e.getMessage()).toString(), e);
                }
            }
        }
    }

    /**
     * Does nothing before a host view exists, so the value is not kept for a later view.
     */
    public void setProvidedChanged(boolean providedChanged) {
        if (widgetHostView != null) {
            widgetHostView.providedChanged = providedChanged;
        }
    }

    /**
     * The static accessors read fields of the given activity; the lambdas and inner runnables
     * below go through them.
     */
    public static int getRequestCode(VivoComponentActivity component) {
        return component.requestCode;
    }

    public static ComponentName getProvider(VivoComponentActivity component) {
        return component.provider;
    }

    public static int getWidgetId(VivoComponentActivity component) {
        return component.widgetId;
    }

    /**
     * Forwards to the instance method, with the same UI-thread requirement.
     */
    public static void showWidgetHost(VivoComponentActivity component) {
        component.showWidgetHost();
    }

    public static AnimWidgetHostView getWidgetHostView(VivoComponentActivity component) {
        return component.widgetHostView;
    }

    @Override
    public void attachBaseContext(Context base) {
        // The density is adjusted before super attaches the context, so the activity's resources
        // are built from the chosen density.
        Resources resources = base.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("attachBaseContext: currentDensityDp: ").append(configuration.densityDpi).append(" widthPixels: ").append(dm.widthPixels).append(" deviceDefault: ").append(DisplayMetrics.DENSITY_DEVICE_STABLE).toString());
        // Ignore a user-changed display size and fall back to the stable device density
        if (dm.densityDpi != DisplayMetrics.DENSITY_DEVICE_STABLE) {
            // Example: stable 480 and current 560 give 480 at width 1080 but 640 at width 1440,
            // whatever the stable value is.
            if (dm.widthPixels == 1440) {
                configuration.densityDpi = 640;
            } else {
                configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
            }
            VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("attachBaseContext: result: ").append(configuration.densityDpi).toString());
            // A new configuration context replaces base only when the density differed; otherwise
            // base goes to super unchanged.
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs and then uses the default dispatch; dispatchKeyEventToWidget also routes here.
        VivoLog.d("VivoComponentActivity", "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        VivoLog.d("VivoComponentActivity", "dispatchTouchEvent " + ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends state code 20 with the multi-window flag and orientation; any orientation other
        // than landscape, including undefined, is reported as portrait.
        if (widgetHostView != null) {
            Bundle args = new Bundle();
            args.putBoolean("multi_window", isInMultiWindowMode());
            args.putString("screen_orientation", newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            widgetHostView.dispatchWidgetStateChange(20, args);
        }
        VivoLog.d("VivoComponentActivity", "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(inMultiWindowMode, configuration);
        // Same state code 20 as onConfigurationChanged, but built from the callback's own flag and
        // configuration.
        if (widgetHostView != null) {
            Bundle args = new Bundle();
            args.putBoolean("multi_window", inMultiWindowMode);
            args.putString("screen_orientation", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
            widgetHostView.dispatchWidgetStateChange(20, args);
        }
        VivoLog.d("VivoComponentActivity", "onMultiWindowModeChanged " + inMultiWindowMode + "," + configuration);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d("VivoComponentActivity", "onRestart");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onWindowFocusChanged hasWindowFocus ").append(hasWindowFocus()).toString());
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Codes 31 to 34 have their own handling; any other code goes straight to the host view with
     * the given extras.
     */
    public void dispatchCommand(int command, int providerId, Bundle extras) {
        VivoLog.d("VivoComponentActivity", "onCommandToWidget " + command + "; " + providerId);
        switch (command) {
            case 31:
                // The frozen flag is read on the UI thread; with null extras the posted task does
                // nothing.
                runOnUiThread(() -> {
                    if (getWidgetHostView(this) != null && extras != null) {
                        boolean frozen = extras.getBoolean("frozen", false);
                        getWidgetHostView(this).enableFrozen(frozen);
                    }
                });
                break;
            case 32:
                // Commands 32 and 34 are dropped when extras is null; providerId reaches the
                // runnable but is only logged.
                if (extras != null) {
                    boolean pip = extras.getBoolean("pip", false);
                    runOnUiThread(new PipModeRunnable(pip, providerId, extras));
                }
                break;
            case 33:
                if (extras != null) {
                    // The status is read on the calling thread, 0 when missing, and becomes the
                    // state change code itself with no extras.
                    int animStatus = extras.getInt("keyLauncherAnimStatus");
                    runOnUiThread(() -> {
                        if (getWidgetHostView(this) != null) {
                            getWidgetHostView(this).dispatchWidgetStateChange(animStatus, null);
                        }
                    });
                }
                break;
            case 34:
                if (extras != null) {
                    boolean expandPip = extras.getBoolean("expand_pip", false);
                    runOnUiThread(new ExpandPipRunnable(expandPip, providerId, extras));
                }
                break;
            default:
                // Unlike the numbered cases, this dispatch is not posted and runs on the caller's
                // thread.
                if (widgetHostView != null) {
                    widgetHostView.dispatchWidgetStateChange(command, extras);
                }
                break;
        }
    }

    /**
     * The command value is ignored; the call always does the frozen handling of code 31.
     */
    public void dispatchCommand(int command, Bundle extras) {
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onCommand ").append(widgetHostView).toString());
        runOnUiThread(() -> {
            if (getWidgetHostView(this) != null && extras != null) {
                boolean frozen = extras.getBoolean("frozen", false);
                getWidgetHostView(this).enableFrozen(frozen);
            }
        });
    }

    public void dispatchWidgetColorChanged(int color, String packageName, Bundle bundle) {
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onWidgetColorChanged ").append(widgetHostView).toString());
        // The host view is looked up when the task runs, so a view created after the call is still
        // reached.
        runOnUiThread(() -> {
            if (getWidgetHostView(this) != null) {
                AnimWidgetHostView view = getWidgetHostView(this);
                Bundle args = bundle;
                VivoLog.d("VivoAppWidgetHostView", AlarmTimeUtils.newLogBuilder("onWidgetColorChange mAnimViews ").append(view.oldAnimWidgets.size()).toString());
                ArrayList<IVivoWidgetBase> animViews = view.oldAnimWidgets;
                if (animViews != null) {
                    for (IVivoWidgetBase animView : animViews) {
                        // A null bundle is replaced once by a new one; the same bundle, including
                        // one the caller passed in, is changed and shared by every widget.
                        if (args == null) {
                            args = new Bundle();
                        }
                        args.putString("color_suggested", packageName);
                        // Each widget from oldAnimWidgets gets state code 30 with the package name
                        // under color_suggested.
                        animView.onWidgetStateChange(30, args);
                    }
                }
            }
        });
    }

    /**
     * The command value is ignored; only active, scrollState and deltaLeft reach the host view.
     */
    public void dispatchWidgetActive(int command, boolean active, int scrollState, int deltaLeft) {
        VivoLog.d("VivoComponentActivity", AlarmTimeUtils.newLogBuilder("onWidgetActive ").append(widgetHostView).toString());
        runOnUiThread(() -> {
            if (getWidgetHostView(this) != null) {
                getWidgetHostView(this).setAnimWidgetActive(active, scrollState, deltaLeft);
            }
        });
    }

    /**
     * Returns true as soon as the event is posted; the widget identity is ignored and the dispatch
     * result is discarded.
     */
    public boolean dispatchKeyEventToWidget(ComponentName componentName, int widgetId, KeyEvent event) {
        runOnUiThread(() -> dispatchKeyEvent(event));
        return true;
    }

    /**
     * Same as the key variant: posted to this activity's own touch dispatch, always reporting
     * true.
     */
    public boolean dispatchTouchEventToWidget(ComponentName componentName, int widgetId, MotionEvent event) {
        runOnUiThread(() -> dispatchTouchEvent(event));
        return true;
    }

    public ComponentName getProvider() {
        return provider;
    }

    /**
     * Passes the picture-in-picture command (32) on to the widgets, as other commands are.
     */
    public class PipModeRunnable implements Runnable {
        /**
         * The state change code passed to the host view: 32 here, 34 for ExpandPipRunnable.
         */
        public final int command;
        /**
         * Only logged; the extras carry the flag to the widgets.
         */
        public final boolean enabled;
        /**
         * Only logged in run.
         */
        public final int providerId;
        /**
         * Passed to the host view as given; dispatchCommand makes sure it is non-null.
         */
        public final Bundle extras;

        public PipModeRunnable(boolean pip, int providerId, Bundle extras) {
            this(32, pip, providerId, extras);
        }

        /**
         * Package-private, so subclasses in this package can supply their own command code.
         */
        PipModeRunnable(int command, boolean enabled, int providerId, Bundle extras) {
            this.command = command;
            this.enabled = enabled;
            this.providerId = providerId;
            this.extras = extras;
        }

        /**
         * Runs on the UI thread through runOnUiThread and does nothing when no host view exists
         * yet.
         */
        @Override
        public void run() {
            VivoLog.d("VivoComponentActivity", "command " + command + " " + enabled + "; " + providerId);
            if (getWidgetHostView(VivoComponentActivity.this) != null) {
                getWidgetHostView(VivoComponentActivity.this).dispatchWidgetStateChange(command, extras);
            }
        }
    }

    /**
     * Passes the expand command (34) on to the widgets in the same way.
     */
    public class ExpandPipRunnable extends PipModeRunnable {
        /**
         * Only the command code differs from PipModeRunnable; run is inherited unchanged.
         */
        public ExpandPipRunnable(boolean expandPip, int providerId, Bundle extras) {
            super(34, expandPip, providerId, extras);
        }
    }
}
