/*
 * Runs one session with a bound voice-interaction service and passes its state changes on to a
 * widget. Binder callbacks (session state, per-request replies, binder death) do not change state
 * themselves; they post messages to mHandler, whose callback runs on the looper given to the
 * constructor. changeState, startSession and release call checkThread, which throws on any other
 * thread. A connection goes VoiceServiceConnection.onServiceConnected, then STATE_CONNECTED, then
 * MSG_SERVICE_CONNECTED, then startSession. Pending requests live in mActiveRequests, keyed by
 * their remote binder; replies find them through takeRequest, and entering STATE_ERROR unbinds the
 * service.
 */
package app.voice;

import util.AlarmTimeUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.RemoteViews;

import app.common.LogUtils;
import app.bravino.WidgetViewManager;
import app.voice.request.VoiceInteractionRequest;

import com.vivo.timerwidget.R;

public final class VoiceInteractorClient {

    private static final String TAG = "VaVoiceInteractor";

    /**
     * Runs on mLooper and handles every posted message, returning true each time so the Handler
     * does nothing more. For request replies, arg1 carries the finish flag that post encoded as 1
     * or 0, and obj carries a MessagePayload whose request binder picks the entry in
     * mActiveRequests. args is null for the connection and state messages, which never read it.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            MessagePayload args = (MessagePayload) msg.obj;
            switch (msg.what) {
                case MSG_SERVICE_CONNECTED:
                    startSession();
                    return true;
                case MSG_SERVICE_DISCONNECTED:
                    changeState(STATE_ERROR);
                    return true;
                case MSG_STATE_CHANGED: {
                    changeState(msg.arg1);
                    return true;
                }
                case MSG_INTERACTION_RESULT: {
                    // A non-final reply (arg1 == 0) leaves the request registered, so later
                    // replies for the same binder still find it; takeRequest removes it only when
                    // finished is true.
                    boolean finished = msg.arg1 != 0;
                    VoiceRequest request = takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, finished);
                    if (request != null) {
                        boolean success = msg.arg1 != 0;
                        // CallbackImpl.onResult passes the result Bundle as the data argument, so
                        // it arrives in payload.data rather than extras.
                        Bundle data = (Bundle) args.data;
                        ((VoiceInteractionRequest) request).onResult(success, data);
                        // clear runs only after onResult has seen the final data.
                        if (finished) {
                            request.clear();
                        }
                    }
                    return true;
                }
                // For commands, payload.data holds the VoiceCommandInfo array and extras the
                // Bundle, but only the finish flag is used here.
                case MSG_COMMAND_RESULT: {
                    boolean finished = msg.arg1 != 0;
                    CommandRequest request = (CommandRequest) takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, finished);
                    if (request != null) {
                        if (finished) {
                            request.clear();
                        }
                    }
                    return true;
                }

                // Complete-voice, confirmation and abort replies always pass remove=true, whatever
                // arg1 holds, so the first reply ends the request.
                case MSG_COMPLETE_VOICE_RESULT: {
                    CompleteVoiceRequest request = (CompleteVoiceRequest) takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, true);
                    if (request != null) {
                        request.clear();
                    }
                    return true;
                }
                case MSG_CONFIRMATION_RESULT: {
                    ConfirmationRequest request = (ConfirmationRequest) takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, true);
                    if (request != null) {
                        request.clear();
                    }
                    return true;
                }
                case MSG_ABORT_VOICE_RESULT: {
                    AbortVoiceRequest request = (AbortVoiceRequest) takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, true);
                    if (request != null) {
                        request.clear();
                    }
                    return true;
                }
                // A cancel removes the request, runs onFinished, then clears it.
                case MSG_REQUEST_FINISHED: {
                    VoiceRequest request = takeRequest(VoiceInteractorClient.this,
                            (VoiceInteractorRequest) args.request, true);
                    if (request != null) {
                        request.onFinished();
                        request.clear();
                    }
                    return true;
                }
                // onPickOption always posts finish=true, so arg1 is 1 and the request is removed
                // and cleared on its first reply.
                case MSG_PICK_OPTION_RESULT: {
                    boolean finished = msg.arg1 != 0;
                    PickOptionRequest request =
                            (PickOptionRequest) takeRequest(VoiceInteractorClient.this,
                                    (VoiceInteractorRequest) args.request, finished);
                    if (request != null) {
                        if (finished) {
                            request.clear();
                        }
                    }
                    return true;
                }
            }
            // Unknown message codes are also reported as handled.
            return true;
        }
    };

    /**
     * Bound to mLooper. The binder callbacks post through it, so their effects run on that
     * looper's thread.
     */
    public final Handler mHandler;
    public final Looper mLooper;
    /**
     * Sent to the service as "extra_key_appid" when a session starts.
     */
    public final String mAppId;

    /**
     * Set to null by release; unbind then skips unbindService.
     */
    public Context mContext;

    /**
     * Passed to startVoice. The service reports session states through it, and they come back as
     * MSG_STATE_CHANGED.
     */
    public final VoiceStateCallback.VoiceStateCallbackStub mSessionCallback = new StateCallbackImpl();

    /**
     * Turns per-request replies into the result messages handled by mHandlerCallback.
     */
    public final VoiceInteractorCallback.VoiceInteractorCallbackStub mInteractorCallback = new CallbackImpl();

    /**
     * Binder calls arrive off the client looper, so each one only posts a message.
     */
    public class StateCallbackImpl extends VoiceStateCallback.VoiceStateCallbackStub {
        /**
         * The state goes in arg1 and is applied by changeState on mLooper.
         */
        public void onStateCallback(int state) {
            mHandler.obtainMessage(MSG_STATE_CHANGED, state, 0).sendToTarget();
        }
    }

    /**
     * Each reply maps to one message code, and its finish flag becomes arg1.
     */
    public class CallbackImpl extends VoiceInteractorCallback.VoiceInteractorCallbackStub {
        public void onConfirm(VoiceInteractorRequest request, boolean finish, Bundle extras) {
            post(MSG_CONFIRMATION_RESULT, request, finish, extras, null);
        }

        public void onCommand(VoiceInteractorRequest request, boolean finish, VoiceCommandInfo[] commands, Bundle extras) {
            post(MSG_COMMAND_RESULT, request, finish, commands, extras);
        }

        public void onPickOption(VoiceInteractorRequest request, Bundle extras) {
            post(MSG_PICK_OPTION_RESULT, request, true, null, extras);
        }

        public void onCompleteVoice(VoiceInteractorRequest request, Bundle extras) {
            post(MSG_COMPLETE_VOICE_RESULT, request, true, extras, null);
        }

        public void onAbortVoice(VoiceInteractorRequest request, boolean finish, Bundle extras) {
            post(MSG_ABORT_VOICE_RESULT, request, finish, extras, null);
        }

        public void onResult(VoiceInteractorRequest request, boolean finish, Bundle result) {
            post(MSG_INTERACTION_RESULT, request, finish, result, null);
        }

        public void onCancel(VoiceInteractorRequest request) {
            post(MSG_REQUEST_FINISHED, request, true, null, null);
        }

        /**
         * Example: onCommand(req, false, cmds, extras) posts what=14, arg1=0, obj={request=req,
         * data=cmds, extras=extras}.
         */
        private void post(int what, VoiceInteractorRequest request, boolean finish, Object data, Object extras) {
            MessagePayload payload = new MessagePayload();
            payload.request = request;
            payload.data = data;
            payload.extras = extras;
            mHandler.obtainMessage(what, finish ? 1 : 0, 0, payload).sendToTarget();
        }
    }



    public VoiceInteractor mService;
    /**
     * Starts at STATE_ERROR, and changeState ignores a repeat of the current value. So a
     * disconnect before any other state change sends no callback and does not unbind.
     */
    public int mState = STATE_ERROR;

    /**
     * Keyed by request.asBinder(), which is how takeRequest matches a reply to its request.
     */
    public final ArrayMap<IBinder, VoiceRequest> mActiveRequests = new ArrayMap<>();

    public IBinder.DeathRecipient mDeathRecipient;

    {
        // binderDied runs on a binder thread, so it only posts MSG_SERVICE_DISCONNECTED. On
        // mLooper that becomes changeState(STATE_ERROR), which calls unbind(false).
        mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                AlarmTimeUtils.logInfo("Voice server died!");
                mHandler.sendEmptyMessage(MSG_SERVICE_DISCONNECTED);
            }
        };
    }

    /**
     * unbind nulls this after unbindService, so a second unbind does not unbind again.
     */
    public VoiceServiceConnection mServiceConnection;

    /**
     * changeState casts this to WidgetViewManager; a non-null callback of any other type fails
     * that cast.
     */
    public VoiceInteractionCallback mCallback;

    public VoiceInteractorClient(Context context, String appId, Looper looper) {
        mContext = context;
        mAppId = appId;
        mLooper = looper;
        mHandler = new Handler(looper, mHandlerCallback);
    }

    /**
     * Also throws on a thread with no looper, since Looper.myLooper() is then null.
     */
    public final void checkThread() {
        if (Looper.myLooper() != mLooper) {
            throw new RuntimeException("should be used only from the initialized thread");
        }
    }

    /**
     * The order matters. Pending requests are executed while mService is still set, and only then
     * is the service unbound. Looper.quit is not allowed on the main looper, so there only this
     * handler's pending messages are removed.
     */
    public void release() {
        checkThread();
        releaseRequests();
        unbind(false);
        if (mLooper != Looper.getMainLooper()) {
            mLooper.quit();
        } else {
            mHandler.removeCallbacksAndMessages(null);
        }
        // mState is reset directly rather than through changeState, so no widget callback fires.
        mState = STATE_ERROR;
        mContext = null;
        mCallback = null;
    }

    /**
     * Runs on MSG_SERVICE_CONNECTED. The state moves to STATE_SESSION_IDLE before startVoice, so
     * states later reported by the service replace it. If mService is null, only the state
     * changes.
     */
    public void startSession() {
        checkThread();
        changeState(STATE_SESSION_IDLE);

        Bundle args = new Bundle();
        args.putString("extra_key_appid", mAppId);
        try {
            if (mService != null) {
                mService.startVoice(mContext.getPackageName(), mSessionCallback, args);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Codes 1 to 3 are connection events; 10 to 16 are request replies posted by CallbackImpl.
     */
    public final static int MSG_SERVICE_CONNECTED = 1;
    public final static int MSG_SERVICE_DISCONNECTED = 3;
    public final static int MSG_STATE_CHANGED = 2;

    static final int MSG_CONFIRMATION_RESULT = 10;
    static final int MSG_PICK_OPTION_RESULT = 11;
    static final int MSG_COMPLETE_VOICE_RESULT = 12;
    static final int MSG_ABORT_VOICE_RESULT = 13;
    static final int MSG_COMMAND_RESULT = 14;
    static final int MSG_REQUEST_FINISHED = 15;
    static final int MSG_INTERACTION_RESULT = 16;

    /**
     * In changeState, STATE_CONNECTED and STATE_SESSION_IDLE reach the default case, so they only
     * update mState.
     */
    public final static int STATE_UNKNOWN = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_CONNECTED = 11;
    public final static int STATE_SESSION_IDLE = 12;

    public final static int STATE_TASK_IDLE = 13;
    public final static int STATE_TASK_AGREE = 14;
    public final static int STATE_TASK_REFUSE = 101;
    public final static int STATE_TASK_FAILED = 102;
    public final static int STATE_ERROR = -1;


    /**
     * It logs before checkThread, so a wrong-thread call is still logged. A duplicate state
     * returns early, so the widget sees each transition once. STATE_ERROR unbinds before the
     * widget is told.
     */
    public final void changeState(int state) {
        Log.d(AlarmTimeUtils.getLogTag(TAG), "changeState state=" + state + ", cur=" + mState);
        checkThread();
        if (mState == state) {
            return;
        }
        mState = state;
        if (mState == STATE_ERROR) {
            unbind(false);
        }

        if (mCallback != null) {
            // The widget reacts to the new state and reports failures
            WidgetViewManager manager = (WidgetViewManager) mCallback;
            LogUtils.debug("WidgetViewManager", "onStateChanged: state is" + state);
            String failReason;
            // Cases that return skip the failure report at the end. Only ERROR or UNKNOWN with an
            // active widget, and TASK_FAILED, reach reportEvent.
            switch (state) {
                case STATE_ERROR:
                    // The widget releases and drops its voiceInteractor and marks the network
                    // down. An inactive widget does nothing more.
                    manager.voiceInteractor.release();
                    manager.voiceInteractor = null;
                    manager.networkConnected = false;
                    if (!manager.active) {
                        return;
                    }
                    manager.cancelAndRefresh();
                    failReason = "3";
                    break;
                case STATE_UNKNOWN:
                    manager.networkConnected = false;
                    if (!manager.active) {
                        return;
                    }
                    manager.cancelAndRefresh();
                    failReason = "3";
                    break;
                // Ready cancels the pending network timeout, marks the network up and starts the
                // interaction, with no report.
                case STATE_READY:
                    manager.handler.removeCallbacks(manager.networkTimeoutTask);
                    manager.networkConnected = true;
                    manager.startVoiceInteraction();
                    return;
                case STATE_TASK_IDLE:
                    manager.handler.removeCallbacks(manager.networkTimeoutTask);
                    AlarmTimeUtils.reportEvent("A539|1|1|7");
                    return;
                case STATE_TASK_AGREE:
                    manager.showGreeting = true;
                    manager.handler.removeCallbacks(manager.networkTimeoutTask);
                    // Agreement restarts the timeout, giving 1000 ms before networkTimeoutTask runs.
                    manager.handler.postDelayed(manager.networkTimeoutTask, 1000L);
                    LogUtils.debug("WidgetViewManager", "agree");
                    return;
                // Refusal pushes a RemoteViews update that calls unbindWidgetService with 0 on the
                // flipper view of the widget's layout.
                case STATE_TASK_REFUSE: {
                    RemoteViews views = new RemoteViews(manager.context.getPackageName(), manager.layoutId);
                    views.setInt(R.id.flipper, "unbindWidgetService", 0);
                    manager.appWidgetManager.updateAppWidget(manager.widgetId, views);
                    LogUtils.debug("WidgetViewManager", "refuse");
                    return;
                }
                // Task failure reports reason "1" even when the widget is inactive.
                case STATE_TASK_FAILED:
                    failReason = "1";
                    break;
                default:
                    return;
            }
            // Example: STATE_UNKNOWN with manager.active true cancels, refreshes, then reports
            // fail_reason "3".
            AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", failReason);
        }
    }

    /**
     * Pass dead=true when the remote is already gone. unlinkToDeath and stopVoice are then
     * skipped, but unbindService still runs. Each step catches its own exception, so one failure
     * does not stop the rest. mService is cleared only together with mServiceConnection.
     */
    public final void unbind(boolean dead) {
        if (!dead && mService != null) {
            try {
                mService.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                AlarmTimeUtils.logError("unlink watcher error", e);
            }
            try {
                mService.stopVoice(mContext.getPackageName());
            } catch (Exception e) {
                AlarmTimeUtils.logError("unregister error", e);
            }
        }
        try {
            if (mContext != null && mServiceConnection != null) {
                mContext.unbindService(mServiceConnection);
                mServiceConnection = null;
                mService = null;
            }
        } catch (Exception e) {
            Log.e(AlarmTimeUtils.getLogTag(TAG), "unbindService error ", e);
        }
    }

    /**
     * Walks backwards, so removeAt(i) never shifts entries not yet visited. Each request is
     * removed first and executed only while mService is set and the request still holds
     * currentRequest.
     */
    public final void releaseRequests() {
        for (int i = mActiveRequests.size() - 1; i >= 0; i--) {
            VoiceRequest req = mActiveRequests.valueAt(i);
            mActiveRequests.removeAt(i);
            if (mService != null && req.currentRequest != null) {
                req.execute();
            }
        }
    }

    /**
     * Returns null for unknown or already-removed requests, and the handler cases then ignore the
     * reply. remove decides whether the entry stays for later replies. The lookup and removal
     * happen under the map's lock.
     */
    public static VoiceRequest takeRequest(VoiceInteractorClient client, IInterface request, boolean remove) {
        synchronized (client.mActiveRequests) {
            VoiceRequest req = client.mActiveRequests.get(request.asBinder());
            if (req != null && remove) {
                client.mActiveRequests.remove(request.asBinder());
            }
            return req;
        }
    }

    public class VoiceServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // mService is set and STATE_CONNECTED entered before the death link. The session start
            // is then queued as a message rather than run here.
            mService = VoiceInteractor.VoiceInteractorStub.asInterface(service);
            changeState(STATE_CONNECTED);
            try {
                service.linkToDeath(mDeathRecipient, 0);
            } catch (Exception e) {
                AlarmTimeUtils.logError("link watcher error", e);
            }
            mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(AlarmTimeUtils.getLogTag(TAG), "Client - Voice server Disconnected!");
            // unbind(true) skips stopVoice and, when a context and connection are held, nulls
            // mService. releaseRequests then drops the pending requests without executing them.
            unbind(true);
            releaseRequests();
        }
    }
}
