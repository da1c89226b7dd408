/*
 * Runs one home-screen widget through a voice flow for creating alarms. It shows the next alarm,
 * starts a speech recognition request, maps the result codes and parsed NLU slots to views, and
 * draws each view through a RemoteViews update. startLoading takes the next alarm time from system
 * settings, or falls back to the inherited cursor load, whose onLoadComplete shows the alarm view.
 * A weakly referenced Handler receives a parsed result as message what 1, builds the success view
 * and posts delayed tasks. The recognition callbacks, the handler and the view methods share the
 * public flags, and most failure paths end in startLoading.
 */
package app.bravino;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.vivo.agent.interact.NluResult;
import com.vivo.timerwidget.R;

import app.common.AppHelper;
import app.common.LogUtils;
import app.common.WidgetUtils;
import androidx.loader.content.Loader;
import util.AlarmTimeUtils;
import util.ErrorLogger;
import app.voice.VoiceInteractionCallback;
import app.voice.VoiceInteractorClient;
import app.voice.VoiceInteractorRequest;
import app.voice.VoiceRequest;
import app.voice.request.VoiceInteractionRequest;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Objects;

/**
 * Extends the cursor loader so the alarm view can be rebuilt from the database when settings hold
 * no alarm time. It is also its own voice callback.
 */
public class WidgetViewManager extends AlarmCursorLoader implements VoiceInteractionCallback {
    /**
     * Target of every updateAppWidget call made here.
     */
    public final int widgetId;
    /**
     * A WidgetHandler built in the constructor. Every delayed reload and follow-up task in this
     * class is posted to it.
     */
    public final Handler handler;
    /**
     * Read only by networkTimeoutTask, which shows the network error when this is false.
     */
    public boolean networkConnected;
    /**
     * Keeps networkTimeoutTask from showing the error more than once. showNextAlarm clears it, so
     * the next cycle can show it again.
     */
    public boolean networkErrorShown = false;
    /**
     * -1 means no time is known, and startLoading then falls back to the cursor load. When a
     * settings read throws, the field keeps its previous value.
     */
    public long nextAlarmTime = -1;
    /**
     * Set true by cancelAndRefresh. Cleared by showGuideText and after the success view is drawn.
     */
    public boolean resultPending = false;
    /**
     * Allows one restart of recognition after a failed attempt, and decides whether code 30206
     * reloads. startVoiceInteraction sets it back to true.
     */
    public boolean canRetry = true;
    public boolean showGreeting = false;
    /**
     * True while a voice interaction is running. It gates the recent-apps receiver, and
     * showNextAlarm clears it.
     */
    public boolean active = false;
    /**
     * Consumed once by onRequestCancelled, which then returns without reloading.
     */
    public boolean skipNextRetry = false;
    /**
     * True when the newly created alarm is no later than the stored next alarm. It is passed to
     * one alarm-view render and then cleared.
     */
    public boolean earlierAlarm = false;
    /**
     * Layout for every RemoteViews built in this class. It starts at 0.
     */
    public int layoutId = 0;
    /**
     * Static, so it is shared by every manager instance. The success path sets it, and the next
     * showNextAlarm sends it to the view and resets it.
     */
    public static boolean translateAnimation = false;
    public static final Uri ALARM_URI = Uri.parse("content://com.cn.google.AlertClock/alarm");

    /**
     * startVoiceInteraction reads mService, mState and mActiveRequests on this directly, so it
     * must be assigned before that call.
     */
    public VoiceInteractorClient voiceInteractor;
    /**
     * Replaced on every startVoiceInteraction. cancelAndRefresh and the second failed attempt call
     * execute on it.
     */
    public VoiceInteractionRequest currentRequest;
    // The recognition's speech events are shown on this manager's widget.
    public final VoiceInteractionCallback requestCallback = this;
    /**
     * Registered in the constructor for ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    public final BroadcastReceiver recentKeyReceiver;
    /**
     * When run, shows the network error at most once per cycle, and only while no connection is
     * flagged.
     */
    public final Runnable networkTimeoutTask;

    /**
     * Sends the parsed hour and minute to the flipper's goToAlarmClock method. Both stay -1 only
     * when clock_calculated is exactly the empty string. A missing slot still goes through
     * parseClockTime, which then gives 0 and 0. For example, "07:30" sends hour 7 and minute 30.
     */
    public static void goToAlarmClock(WidgetViewManager manager, NluResult result) {
        int hour = -1;
        int minute = -1;
        if (!"".equals(result.getSlot().get("clock_calculated"))) {
            hour = manager.parseClockTime(result)[0];
            minute = manager.parseClockTime(result)[1];
        }
        // The view is built fresh on each call and carries only this one bundle call.
        RemoteViews remoteViews = new RemoteViews(manager.context.getPackageName(), manager.layoutId);
        Bundle bundle = new Bundle();
        bundle.putInt("hour", hour);
        bundle.putInt("minute", minute);
        remoteViews.setBundle(R.id.flipper, "goToAlarmClock", bundle);
        manager.appWidgetManager.updateAppWidget(manager.widgetId, remoteViews);
    }

    @Override
    public void startLoading() {
        if (!AppHelper.isInstalled(this.context, "com.android.BBKClock")) {
            LogUtils.debug("WidgetViewManager", "app is uninstalled");
            return;
        }
        try {
            this.nextAlarmTime = Settings.System.getLong(this.context.getContentResolver(), "alert_time");
        } catch (Exception e) {
            ErrorLogger.logException("getNextAlarmTime Exception:", e, "WidgetViewManager", null);
        }
        if (this.nextAlarmTime == -1) { //Если у нас пока что нет никакой информации о времени будильника, то неплохо бы проверить его наличие в БД
            super.startLoading();
        } //Если же мы получили имеющуюся дату, то просто покажем ее пользователю
        else {
            // Type 1 marks a time read from settings. onLoadComplete passes 0 or -1 instead.
            showNextAlarm(this.nextAlarmTime, 1);
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            LogUtils.debug("WidgetViewManager", " cursor.getCount() is " + cursor.getCount());
            int type = 0;
            if (cursor.getCount() == 0) type = -1; //Если у нас нет будильников, то передадим -1, если таки есть, то передадим 0.
            cursor.close();
            showNextAlarm(this.nextAlarmTime, type);
        }
    }

    /**
     * Picks a prompt, resets the flags for a new interaction, and submits a RecognitionRequest.
     * The prompt is chosen by comparing now with the three helper instants. With showGreeting
     * false and now earlier than both twoPm and elevenAm, 09:15 has minute 15, which gives
     * say_half_time with "11". 09:00 gives say_time with "11", and 09:45 gives say_time with "12".
     * At or after elevenAm but before twoPm, the prompt is say_create_alarm.
     */
    public final void startVoiceInteraction() {
        String guideText;
        long now = System.currentTimeMillis();
        long endOfToday = AlarmTimeUtils.hmsToMillis(23, 59, 59);
        long elevenAm = AlarmTimeUtils.hmsToMillis(11, 0, 0);
        long twoPm = AlarmTimeUtils.hmsToMillis(14, 0, 0);
        int hour = AlarmTimeUtils.getHour(now);
        int minute = AlarmTimeUtils.getMinute(now);
        if (this.showGreeting) {
            guideText = this.context.getString(R.string.say_wake_me_up);
        } else if (twoPm > now || now >= endOfToday) {
            if (elevenAm <= now && now < twoPm) {
                guideText = this.context.getString(R.string.say_create_alarm);
            } else if (minute == 0) {
                guideText = this.context.getString(R.string.say_time, Integer.toString(hour + 2));
            } else if (minute <= 0 || minute >= 30) {
                guideText = this.context.getString(R.string.say_time, Integer.toString(hour + 3));
            } else {
                guideText = this.context.getString(R.string.say_half_time, Integer.toString(hour + 2));
            }
        } else {
            guideText = this.context.getString(R.string.say_wake_me_up);
        }
        // Draws the prompt before the request starts. showGuideText also clears resultPending.
        showGuideText(guideText);
        this.showGreeting = false;
        this.canRetry = true;
        this.active = true;
        // Asks the recognizer for NLU output with no window, and for audio and vibration feedback.
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_key_nlu", true);
        bundle.putBoolean("extra_key_window", false);
        bundle.putBoolean("extra_key_feedback_audio", true);
        bundle.putBoolean("extra_key_feedback_vibrate", true);
        // A new request is built each time, so state from a previous request is not reused.
        this.currentRequest = new RecognitionRequest(this.requestCallback, bundle);
        VoiceInteractorClient voiceInteractorClient = this.voiceInteractor;
        boolean refused = false;
        String refusal = "Cannot interact with a destroyed voice interactor";
        // refused marks the two refusal cases, a missing service or a state other than ready. Only
        // those log the refusal; the RemoteException path logs and returns on its own.
        if (voiceInteractorClient.mService != null) {
            refusal = "Cannot interact with a INACTIVE voice, initialize/register first!";
            // A request is submitted only when the client is in the ready state. Any other state
            // falls through to the refusal log.
            if (voiceInteractorClient.mState == VoiceInteractorClient.STATE_READY) {
                try {
                    VoiceInteractionRequest recognitionRequest = this.currentRequest;
                    // A request whose currentRequest is already set counts as submitted. The
                    // IllegalStateException thrown here is not caught by the RemoteException
                    // handler, so it reaches the caller.
                    if (recognitionRequest.currentRequest != null) {
                        throw new IllegalStateException("Given " + recognitionRequest + " is already active");
                    }
                    if (!voiceInteractorClient.mActiveRequests.isEmpty()) { //Проверяем пустой ли список запросов. TRUE означает, что он пуст, тогда не заходим в if
                        AlarmTimeUtils.logWarning("a Recognition is Running, you should cancel it first");
                        return; //Выходим из метода запуска голосового взаимодействия
                    }
                    // submit returns the remote handle. It is stored on the request, and its
                    // binder is put into mActiveRequests under that map's monitor, so later
                    // callbacks can be matched to this request.
                    VoiceInteractorRequest interactorRequest = recognitionRequest.submit(voiceInteractorClient.mService, voiceInteractorClient.mContext.getPackageName(), voiceInteractorClient.mInteractorCallback);
                    recognitionRequest.currentRequest = interactorRequest;
                    recognitionRequest.name = null;
                    synchronized (voiceInteractorClient.mActiveRequests) {
                        voiceInteractorClient.mActiveRequests.put(interactorRequest.asBinder(), recognitionRequest);
                    }
                } catch (RemoteException e) {
                    AlarmTimeUtils.logError("Remove voice interactor service died", e); //Не удалось установить связь с сервисом голосового взаимодействия
                    return;
                }
            } else {
                refused = true;
                refusal = "Cannot interact with a INACTIVE voice, initialize/register first!";
            }
        } else {
            refused = true;
        }
        if (refused) {
            AlarmTimeUtils.logWarning(refusal);
        }
    }

    public void cancelAndRefresh() {
        // execute runs only on a request that is still active. resultPending is then set and the
        // alarm view reloaded, whatever state the request was in.
        VoiceRequest voiceRequest = this.currentRequest;
        if (voiceRequest != null && voiceRequest.isActive()) {
            this.currentRequest.execute();
        }
        this.resultPending = true;
        startLoading();
    }

    /**
     * Builds the receiver and the timeout task before assigning fields. The receiver is registered
     * on the given context, so it reports to this manager for as long as that registration lasts.
     */
    public WidgetViewManager(Context context, int widgetId) {
        super(context);
        this.recentKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reacts only while an interaction is active, and only to the "recentapps" reason.
                // Any exception is logged and ignored.
                if (WidgetViewManager.this.active) {
                    try {
                        String reason = intent.getStringExtra("reason");
                        if (reason != null && reason.equals("recentapps")) {
                            WidgetViewManager.this.cancelAndRefresh();
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException("mRecentKeyDeyReceiver = e:", e, "WidgetViewManager", null);
                    }
                }
            }
        };
        this.networkTimeoutTask = new Runnable() {
            @Override
            public void run() {
                if (!WidgetViewManager.this.networkConnected && !WidgetViewManager.this.networkErrorShown) {
                    WidgetViewManager.this.showNetworkError(false);
                    WidgetViewManager.this.networkErrorShown = true;
                    LogUtils.debug("WidgetViewManager", "bad Network");
                }
            }
        };
        this.context = context;
        this.widgetId = widgetId;
        // The no-argument Handler constructor binds to the calling thread's Looper, so the manager
        // must be built on a thread that has one.
        this.handler = new WidgetHandler(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this.recentKeyReceiver, intentFilter);
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the manager alive.
     * Once the manager is collected, messages are dropped.
     */
    public static class WidgetHandler extends Handler {
        public final WeakReference<WidgetViewManager> managerRef;

        public WidgetHandler(WidgetViewManager widgetViewManager) {
            this.managerRef = new WeakReference<>(widgetViewManager);
        }

        @Override
        public void handleMessage(Message message) {
            WidgetViewManager widgetViewManager = this.managerRef.get();
            // Only what 1 is handled. A null obj means there is no result, and the alarm view is
            // reloaded.
            if (widgetViewManager != null && message.what == 1) {
                if (message.obj == null) {
                    LogUtils.debug("WidgetViewManager", "obj is null");
                    widgetViewManager.startLoading();
                    return;
                }
                NluResult nluResult = (NluResult) message.obj;
                // clockTime[2] is the repeat string read as a binary number. It is passed as the
                // last argument to calculateAlarmTime.
                int[] clockTime = widgetViewManager.parseClockTime(nluResult);
                int hour = clockTime[0];
                int minute = clockTime[1];
                long alarmTime = AlarmTimeUtils.calculateAlarmTime(hour, minute, 0, clockTime[2]).getTimeInMillis();
                Bundle bundle = new Bundle();
                String repeatRaw = nluResult.getSlot().get("repeat_raw");
                String repeat = nluResult.getSlot().get("repeat");
                boolean is24HourFormat = DateFormat.is24HourFormat(widgetViewManager.context);
                String timeText = AlarmTimeUtils.formatTime(alarmTime, is24HourFormat);
                boolean isPm = AlarmTimeUtils.isPm(alarmTime);
                // A repeat of "0000000" or "" shows a calendar date formatted with Locale.CHINA.
                // Any other repeat reformats repeatRaw instead. When repeatRaw is null, no date is
                // put in the bundle.
                if ("0000000".equals(repeat) || "".equals(repeat)) {
                    String formatDate = AlarmTimeUtils.formatDate(alarmTime, Locale.CHINA);
                    bundle.putString("date", formatDate);
                } else if (repeatRaw != null) {
                    if (!"1110111".equals(repeat)) {
                        boolean fiveDays = true;
                        // fiveDays is true only when exactly five characters are not '0'. For
                        // example, "0111110" leaves "11111", which has length 5.
                        if (repeat == null || repeat.replaceAll("0", "").length() != 5) {
                            fiveDays = false;
                        }
                        // Takes the general path unless exactly five characters are non-zero and
                        // no run of "1111" appears. "1011101" has five ones and no "1111", so it
                        // picks five characters. "0111110" contains "1111", so it takes the
                        // general path.
                        if (!fiveDays || repeat.contains("1111")) {
                            if (!"1111111".equals(repeat)) {
                                // Unless repeat is "1111111", each "、" becomes two spaces and the
                                // first character is dropped. repeatRaw must not be empty, or
                                // substring(1) throws.
                                if (repeatRaw.contains("、")) {
                                    repeatRaw = repeatRaw.replaceAll("、", "  ");
                                }
                                repeatRaw = repeatRaw.substring(1);
                            }
                        } else if (fiveDays) {
                            // Joins the characters at every third index from 2 to 14 with two
                            // spaces. repeatRaw must have at least 15 characters, or charAt
                            // throws.
                            repeatRaw = repeatRaw.charAt(2) + "  " + repeatRaw.charAt(5) + "  " + repeatRaw.charAt(8)
                                    + "  " + repeatRaw.charAt(11) + "  " + repeatRaw.charAt(14);
                        }
                    } else {
                        // For "1110111", six characters at indices 2 to 17 are joined, so
                        // repeatRaw needs at least 18 characters.
                        repeatRaw = repeatRaw.charAt(2) + "  " + repeatRaw.charAt(5) + "  " + repeatRaw.charAt(8)
                                + "  " + repeatRaw.charAt(11) + "  " + repeatRaw.charAt(14) + "  " + repeatRaw.charAt(17);
                    }
                    bundle.putString("date", repeatRaw);
                }
                try {
                    ContentResolver contentResolver = widgetViewManager.context.getContentResolver();
                    // Reads the stored next alarm again so it can be compared with the new one. A
                    // failed read leaves the previous value.
                    widgetViewManager.nextAlarmTime = Settings.System.getLong(contentResolver, "alert_time");
                } catch (Exception e) {
                    LogUtils.error("WidgetViewManager", "getNextAlarmTime Exception:" + e, null);
                }
                // Ties and a missing time both favour the new alarm. With a stored time of 8000
                // and a new time of 7000, earlierAlarm becomes true and 7000 is sent. With a
                // stored 6000, the stored value is kept.
                if (widgetViewManager.nextAlarmTime == -1 || widgetViewManager.nextAlarmTime >= alarmTime) {
                    widgetViewManager.earlierAlarm = true;
                    widgetViewManager.nextAlarmTime = alarmTime;
                } else {
                    widgetViewManager.earlierAlarm = false;
                }
                bundle.putLong("next_alert_time", widgetViewManager.nextAlarmTime);
                bundle.putInt("hour", hour);
                bundle.putInt("minute", minute);
                bundle.putString("time", timeText);
                bundle.putBoolean("time_format", is24HourFormat);
                bundle.putBoolean("am_pm", isPm);
                // Stops the voice animation, draws the success view and clears the create flag,
                // all in one update.
                RemoteViews remoteViews = new RemoteViews(widgetViewManager.context.getPackageName(), widgetViewManager.layoutId);
                remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
                remoteViews.setBundle(R.id.flipper, "showCreateSuccessView", bundle);
                remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
                widgetViewManager.appWidgetManager.updateAppWidget(widgetViewManager.widgetId, remoteViews);
                widgetViewManager.playCreateSuccessSound(widgetViewManager.context);
                // The follow-up tasks run at 500, 650 and 3000 ms. translateAnimation is set
                // before the 3000 ms task, so the next alarm view receives it.
                widgetViewManager.handler.postDelayed(new ShowCircleTask(widgetViewManager), 500);
                widgetViewManager.handler.postDelayed(new CreateSuccessTask(widgetViewManager), 650);
                WidgetViewManager.translateAnimation = true;
                widgetViewManager.handler.postDelayed(new NotifyAlarmTask(widgetViewManager), 3000);
                AlarmTimeUtils.reportEvent("A539|5|1|180");
                // Cleared only after the whole success sequence has been scheduled.
                widgetViewManager.resultPending = false;
            }
        }
    }

    /**
     * Uses the sound path from settings, or a default system file when that setting is null.
     * Nothing plays or vibrates if the file is missing. The vibration pattern {300, 25} with
     * repeat -1 waits 300 ms, then vibrates 25 ms once, whatever the volume. The sound plays only
     * when the system stream volume is non-zero. Any exception is logged.
     */
    private void playCreateSuccessSound(Context context) {
        if (context == null) {
            return;
        }
        try {
            String soundSetting = Settings.System.getString(context.getContentResolver(), "vivo_alarm_component_sound");
            String soundPath = soundSetting == null ? "/system/media/audio/ui/success.ogg" : soundSetting;
            if (!WidgetUtils.fileExists(soundPath)) {
                LogUtils.debug("WidgetViewManager", "sound file does not exist");
            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(context, Uri.parse(soundPath));
                ringtone.setStreamType(AudioManager.STREAM_SYSTEM);
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{300L, 25L}, -1,
                        new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                if (audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) != 0) {
                    ringtone.play();
                } else {
                    LogUtils.debug("WidgetViewManager", "volume is 0");
                }
            }
        } catch (Exception e) {
            LogUtils.error("WidgetViewManager", "playCreateSuccessSound Exception: " + e, null);
        }
    }

    /**
     * Inner class, so its callbacks read and write the enclosing manager's flags.
     */
    public class RecognitionRequest extends VoiceInteractionRequest {
        public RecognitionRequest(VoiceInteractionCallback interactionCallback, Bundle bundle) {
            super(interactionCallback, bundle);
        }

        @Override
        public void onRequestCancelled() {
            if (WidgetViewManager.this.skipNextRetry) {
                WidgetViewManager.this.skipNextRetry = false;
                return;
            }
            startLoading();
        }

        @Override
        public void onRecognitionResult(boolean success, Bundle bundle) {
            if (success) {
                // Missing keys give code -1 and empty strings. Code -1 matches no failure case, so
                // it goes on to NLU parsing.
                int code = bundle.getInt("result_key_code", -1);
                String msg = bundle.getString("result_key_msg", "");
                String asr = bundle.getString("result_key_asr", "");
                String nlu = bundle.getString("result_key_nlu", "");
                LogUtils.debug("WidgetViewManager", "onRecognitionResult: result[ code=" + code + ", msg=" + msg
                        + ", asr=" + asr + ", json=" + nlu + "]");
                LogUtils.debug("WidgetViewManager", "code is " + code);
                String failReason = "";
                // Maps result codes to a fail_reason. 300, 301, 10001, 10004 and 20400 reload with
                // "2". 15105 shows the network error with "1". 30203 and 30211 reload with "3".
                // 30206, 30207 and 30213 give "4". Any other code leaves failReason empty and goes
                // on to NLU parsing.
                if (code != 300 && code != 301 && code != 10001 && code != 10004) {
                    if (code != 15105) {
                        if (code != 20400) {
                            if (code == 30203 || code == 30211) {
                                startLoading();
                                failReason = "3";
                            } else if (code != 30213) {
                                if (code == 30206) {
                                    // 30206 reloads right away only while canRetry holds.
                                    // Otherwise it shows feedback, which reloads after 2000 ms.
                                    // 30207 and 30213 rely on showNetworkError's 3000 ms reload.
                                    if (WidgetViewManager.this.canRetry) {
                                        startLoading();
                                    } else {
                                        WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                                    }
                                    failReason = "4";
                                } else if (code == 30207) {
                                    WidgetViewManager.this.showNetworkError(false);
                                    failReason = "4";
                                }
                            } else {
                                WidgetViewManager.this.showNetworkError(false);
                                failReason = "4";
                            }
                        } else {
                            startLoading();
                            failReason = "2";
                        }
                    } else {
                        WidgetViewManager.this.showNetworkError(false);
                        failReason = "1";
                    }
                } else {
                    startLoading();
                    failReason = "2";
                }
                // Every mapped failure is reported once, and then the method stops before the NLU
                // is parsed.
                if (!failReason.isEmpty()) {
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", failReason);
                }
                if (!failReason.isEmpty()) {
                    return;
                }
                // Gson returns null for empty JSON, so an empty NLU string falls through to
                // startLoading at the end.
                NluResult nluResult = new Gson().fromJson(nlu, NluResult.class);
                // "6" is also the reason sent when an operate action has a null operation, or when
                // the action is not recognized.
                String nluFailReason = "6";
                if (nluResult != null) {
                    String action = nluResult.getAction();
                    String operation = nluResult.getSlot().get("operation");
                    String semanticLabel = nluResult.getSlot().get("semantic_label");
                    String clockCalculated = nluResult.getSlot().get("clock_calculated");
                    // An operate action with a null operation skips this branch and falls to the
                    // final else, which shows unrecognized_alarm.
                    if ("alarm.operate_alarm".equals(action) && operation != null) {
                        LogUtils.debug("WidgetViewManager", "action is " + action + ", operation is " + operation);
                        int operationIndex;
                        switch (operation) {
                            case "delete":
                                operationIndex = 0;
                                break;
                            case "open":
                                operationIndex = 1;
                                break;
                            case "close":
                                operationIndex = 2;
                                break;
                            case "query":
                                operationIndex = 3;
                                break;
                            default:
                                operationIndex = -1;
                                break;
                        }
                        // For delete and close, the feedback stays on screen without a reload.
                        // RetryTask is posted 1500 ms later, and the method returns before the
                        // fail report.
                        if (operationIndex == 0 || operationIndex == 2) {
                            WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_operate_in_alarm_list));
                            WidgetViewManager.this.handler.postDelayed(new RetryTask(WidgetViewManager.this, nluResult), 1500);
                            AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                            return;
                        } else if (operationIndex == 1) {
                            // A null clockCalculated also passes this check, since "".equals(null)
                            // is false. Only the empty string shows unrecognized_alarm.
                            if (!"".equals(clockCalculated)) {
                                WidgetViewManager.this.handler.postDelayed(new AlarmUpdateTask(WidgetViewManager.this, nluResult), 1900);
                                return;
                            }
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                            nluFailReason = "6";
                        } else if (operationIndex == 3) {
                            // For query, the message has no timeout. DismissTask is posted 1500 ms
                            // later.
                            WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_check_in_alarm_list));
                            WidgetViewManager.this.handler.postDelayed(new DismissTask(WidgetViewManager.this, nluResult), 1500);
                            AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                            return;
                        } else {
                            // Any other operation reloads the alarm view without feedback or a
                            // report.
                            startLoading();
                            return;
                        }
                    } else if ("alarm.nonsupport".equals(action)) {
                        // A past time reports "7". Any other unsupported request reports "5".
                        if ("alarm.past_alarm".equals(semanticLabel)) {
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.past_alarm));
                            nluFailReason = "7";
                        } else {
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unsupported_alarm));
                            nluFailReason = "5";
                        }
                    } else if ("alarm.modify_alarm".equals(action)) {
                        // Modify requests show the alarm-list message and post FallbackTask after
                        // 1500 ms.
                        WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_operate_in_alarm_list));
                        WidgetViewManager.this.handler.postDelayed(new FallbackTask(WidgetViewManager.this, nluResult), 1500);
                        AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                        return;
                    } else {
                        WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                    }
                    // Reached after open without a time, after an unsupported action, or after an
                    // unrecognized action. Each of these shows feedback that reloads after 2000
                    // ms.
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", nluFailReason);
                    return;
                }
                startLoading();
            } else {
                boolean hasAttempt = bundle.getBoolean("result_key_attempt", false);
                LogUtils.debug("WidgetViewManager", "hasAttempt is " + hasAttempt);
                if (hasAttempt) {
                    // The first failed attempt restarts recognition on the same request and clears
                    // canRetry, so a second failure shows feedback instead. A RemoteException
                    // reloads the alarm view, and canRetry is still cleared.
                    if (WidgetViewManager.this.canRetry) {
                        WidgetViewManager.this.showGuideText(WidgetViewManager.this.context.getString(R.string.please_say_alarm_time));
                        VoiceInteractorRequest interactorRequest = this.currentRequest;
                        if (interactorRequest != null) {
                            try {
                                interactorRequest.restartRecognition();
                            } catch (RemoteException e) {
                                AlarmTimeUtils.logError("Voice interactor has died", e);
                                startLoading();
                            }
                            WidgetViewManager.this.canRetry = false;
                            return;
                        }
                        // Without a remote handle the request cannot restart, so this throws.
                        throw new IllegalStateException("Request " + this + " is no longer active");
                    }
                    WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                    // Set before execute, so that a following onRequestCancelled returns without a
                    // second startLoading. showFeedback already schedules one after 2000 ms.
                    WidgetViewManager.this.skipNextRetry = true;
                    WidgetViewManager.this.currentRequest.execute();
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", "6");
                }
            }
        }
    }

    /**
     * Reads the hour from characters 0 to 1 and the minute from characters 3 to 4, ignoring the
     * character between them. "07:30" gives 7 and 30. The repeat string is read in base 2, so
     * "0000011" gives 3 and "1111111" gives 127. A missing clock leaves 0 and 0. Non-digit
     * characters throw NumberFormatException.
     */
    public final int[] parseClockTime(NluResult nluResult) {
        int[] clockTime = new int[3];
        String clock = nluResult.getSlot().get("clock_calculated");
        if (clock != null) {
            clockTime[0] = Integer.parseInt(clock.substring(0, 2));
            clockTime[1] = Integer.parseInt(clock.substring(3, 5));
        }
        // An empty repeat and a null repeat both leave clockTime[2] at 0.
        if (!Objects.equals(nluResult.getSlot().get("repeat"), "")) {
            String repeat = nluResult.getSlot().get("repeat");
            if (repeat != null) {
                clockTime[2] = Integer.valueOf(repeat, 2);
            }
        }
        return clockTime;
    }

    /**
     * Ends the interaction and draws the alarm view. The static animation flag and earlierAlarm
     * are sent, then reset after the update, so each affects only one render. networkErrorShown is
     * cleared so the timeout task can report again.
     */
    public final void showNextAlarm(long alarmTime, int type) {
        LogUtils.debug("WidgetViewManager", "nextAlarmTime is " + alarmTime);
        if (this.active) {
            this.active = false;
        }
        this.networkErrorShown = false;
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        Bundle bundle = new Bundle();
        bundle.putLong("next_alert_time", alarmTime);
        bundle.putInt("type", type);
        bundle.putBoolean("translate_animation", translateAnimation);
        bundle.putBoolean("earlier_alarm", this.earlierAlarm);
        remoteViews.setBundle(R.id.flipper, "showAlarmView", bundle);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        translateAnimation = false;
        this.earlierAlarm = false;
    }

    /**
     * Every caller in this class passes false. A reload is posted after 3000 ms, so the error view
     * always goes back to the alarm view.
     */
    public final void showNetworkError(boolean noNetwork) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setBoolean(R.id.flipper, "showNetWorkError", noNetwork);
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetViewManager.this.startLoading();
            }
        }, 3000);
    }

    /**
     * Switches to the voice-create view and resets the animator. This is the only method here that
     * sets the create flag to true. It also clears resultPending.
     */
    public final void showGuideText(String guideText) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        Bundle bundle = new Bundle();
        bundle.putString("guide_text", guideText);
        remoteViews.setBundle(R.id.flipper, "showVoiceCreateView", bundle);
        remoteViews.setInt(R.id.voice_animator, "resetView", 0);
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", true);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        this.resultPending = false;
    }

    /**
     * Shows the message and returns to the alarm view after 2000 ms.
     */
    public final void showFeedback(String feedback) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setString(R.id.flipper, "showFeedbackView", feedback);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetViewManager.this.startLoading();
            }
        }, 2000);
    }

    /**
     * Schedules nothing. Each caller posts its own follow-up task.
     */
    public final void showFeedbackNoTimeout(String feedback) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setString(R.id.flipper, "showFeedbackView", feedback);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
    }
}
