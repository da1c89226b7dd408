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

public class WidgetViewManager extends AlarmCursorLoader implements VoiceInteractionCallback {
    public final int widgetId;
    public final Handler handler;
    public boolean networkConnected;
    public boolean networkErrorShown = false;
    public long nextAlarmTime = -1;
    public boolean resultPending = false;
    public boolean canRetry = true;
    public boolean showGreeting = false;
    public boolean active = false;
    public boolean skipNextRetry = false;
    public boolean earlierAlarm = false;
    public int layoutId = 0;
    public static boolean translateAnimation = false;
    public static final Uri ALARM_URI = Uri.parse("content://com.cn.google.AlertClock/alarm");

    public VoiceInteractorClient voiceInteractor;
    public VoiceInteractionRequest currentRequest;
    // The recognition's speech events are shown on this manager's widget.
    public final VoiceInteractionCallback requestCallback = this;
    public final BroadcastReceiver recentKeyReceiver;
    public final Runnable networkTimeoutTask;

    /**
     * Slot "" gives hour and minute -1. A missing clock_calculated still calls parseClockTime,
     * which leaves both at 0.
     */
    public static void goToAlarmClock(WidgetViewManager manager, NluResult result) {
        int hour = -1;
        int minute = -1;
        if (!"".equals(result.getSlot().get("clock_calculated"))) {
            hour = manager.parseClockTime(result)[0];
            minute = manager.parseClockTime(result)[1];
        }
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
        // getLong throws when "alert_time" is missing. nextAlarmTime then keeps its last value,
        // which starts at -1.
        long j2 = this.nextAlarmTime;
        if (j2 == -1) { //Если у нас пока что нет никакой информации о времени будильника, то неплохо бы проверить его наличие в БД
            super.startLoading();
        } //Если же мы получили имеющуюся дату, то просто покажем ее пользователю
        else {
            // Type 1 marks a time read from settings. onQueryComplete passes 0 or -1 instead.
            showNextAlarm(j2, 1);
        }
    }

    @Override
    public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
        Cursor cursor2 = cursor;
        // A null cursor leaves the widget as it is.
        if (cursor2 != null) {
            LogUtils.debug("WidgetViewManager", " cursor.getCount() is " + cursor2.getCount());
            int i2 = 0;
            if (cursor2.getCount() == 0) i2 = -1; //Если у нас нет будильников, то передадим -1, если таки есть, то передадим 0.
            cursor2.close();
            showNextAlarm(this.nextAlarmTime, i2);
        }
    }

    public final void startVoiceInteraction() {
        String say_wake_me_up;
        long callingIdentity = System.currentTimeMillis();
        long calendarTimeMillis = AlarmTimeUtils.hmsToMillis(23, 59, 59); //23 hrs 59 min 59 sec
        long calendarTimeMillis2 = AlarmTimeUtils.hmsToMillis(11, 0, 0); //11 hrs 0 min 0 sec
        long calendarTimeMillis3 = AlarmTimeUtils.hmsToMillis(14, 0, 0); //14 hrs 0 min 0 sec
        int hour = AlarmTimeUtils.getHour(callingIdentity);
        int minute = AlarmTimeUtils.getMinute(callingIdentity);
        if (this.showGreeting) {
            say_wake_me_up = this.context.getString(R.string.say_wake_me_up);
        } else if (calendarTimeMillis3 > callingIdentity || callingIdentity >= calendarTimeMillis) {
            if (calendarTimeMillis2 <= callingIdentity && callingIdentity < calendarTimeMillis3) {
                say_wake_me_up = this.context.getString(R.string.say_create_alarm);
            } else if (minute == 0) {
                Context context = this.context;
                Object[] objArr = new Object[1];
                objArr[0] = Integer.toString(hour + 2);
                say_wake_me_up = context.getString(R.string.say_time, objArr);
            } else if (minute <= 0 || minute >= 30) {
                Context context2 = this.context;
                Object[] objArr2 = new Object[1];
                objArr2[0] = Integer.toString(hour + 3);
                say_wake_me_up = context2.getString(R.string.say_time, objArr2);
            } else {
                Context context3 = this.context;
                Object[] objArr3 = new Object[1];
                objArr3[0] = Integer.toString(hour + 2);
                say_wake_me_up = context3.getString(R.string.say_half_time, objArr3);
            }
        } else {
            say_wake_me_up = this.context.getString(R.string.say_wake_me_up);
        }
        showGuideText(say_wake_me_up);
        // The greeting prompt is used once. A new interaction also restores one retry.
        this.showGreeting = false;
        this.canRetry = true;
        this.active = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_key_nlu", true);
        bundle.putBoolean("extra_key_window", false);
        bundle.putBoolean("extra_key_feedback_audio", true);
        bundle.putBoolean("extra_key_feedback_vibrate", true);
        // Recognition requests NLU with audio and vibrate feedback and no window.
        this.currentRequest = new RecognitionRequest(this.requestCallback, bundle);
        VoiceInteractorClient voiceInteractorClient = this.voiceInteractor;
        int i = 0;
        String str4 = "Cannot interact with a destroyed voice interactor";
        // i marks the two refusal cases, a missing service or a state other than 1. Only those log
        // str4; the RemoteException path logs and returns on its own.
        if (voiceInteractorClient.mService != null) {
            str4 = "Cannot interact with a INACTIVE voice, initialize/register first!";
            if (voiceInteractorClient.mState == 1) {
                try {
                    RecognitionRequest recognitionRequest = (RecognitionRequest) this.currentRequest;
                    if (recognitionRequest.currentRequest != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Given ");
                        sb.append(recognitionRequest);
                        sb.append(" is already active");
                        throw new IllegalStateException(sb.toString());
                    }
                    // At this point the guide text is already shown and active is true. The early
                    // return leaves them that way and does not register the new request.
                    if (!voiceInteractorClient.mActiveRequests.isEmpty()) { //Проверяем пустой ли список запросов. TRUE означает, что он пуст, тогда не заходим в if
                        AlarmTimeUtils.logWarning("a Recognition is Running, you should cancel it first");
                        return; //Выходим из метода запуска голосового взаимодействия
                    }
                    RecognitionRequest recognitionRequest2 = recognitionRequest;
                    VoiceInteractorRequest onStart = recognitionRequest2.submit(voiceInteractorClient.mService, voiceInteractorClient.mContext.getPackageName(), voiceInteractorClient.mInteractorCallback);
                    recognitionRequest2.currentRequest = onStart;
                    recognitionRequest2.name = null;
                    synchronized (voiceInteractorClient.mActiveRequests) {
                        // Registered under the lock, keyed by the binder of the returned request.
                        voiceInteractorClient.mActiveRequests.put(onStart.asBinder(), recognitionRequest);
                    }
                } catch (RemoteException e) {
                    AlarmTimeUtils.logError("Remove voice interactor service died", e); //Не удалось установить связь с сервисом голосового взаимодействия
                    return;
                }
            } else {
                i = 1;
                str4 = "Cannot interact with a INACTIVE voice, initialize/register first!";
            }
        } else {
            i = 1;
        }
        if (i != 0) {
            AlarmTimeUtils.logWarning(str4);
        }
    }

    public void cancelAndRefresh() {
        // Executes the current request only if it is still active. resultPending is then set and
        // the alarm view reloaded.
        VoiceRequest voiceRequest = this.currentRequest;
        if (voiceRequest != null && voiceRequest.isActive()) {
            this.currentRequest.execute();
        }
        this.resultPending = true;
        startLoading();
    }

    public WidgetViewManager(Context context, int i) {
        super(context);
        // Cancels the running voice request when the recent-apps key closes system dialogs. This
        // only happens while an interaction is active.
        this.recentKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (WidgetViewManager.this.active) {
                    try {
                        String stringExtra = intent.getStringExtra("reason");
                        if (stringExtra != null && stringExtra.equals("recentapps")) {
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
                // Shows the network error at most once until showNextAlarm clears
                // networkErrorShown.
                if (!WidgetViewManager.this.networkConnected && !WidgetViewManager.this.networkErrorShown) {
                    WidgetViewManager.this.showNetworkError(false);
                    WidgetViewManager.this.networkErrorShown = true;
                    LogUtils.debug("WidgetViewManager", "bad Network");
                }
            }
        };
        this.context = context;
        this.widgetId = i;
        this.handler = new WidgetHandler(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(this.recentKeyReceiver, intentFilter);
    }

    /**
     * Holds the manager only weakly, so queued messages do not keep it reachable. Messages are
     * dropped once it is gone.
     */
    public static class WidgetHandler extends Handler {
        public final WeakReference<WidgetViewManager> managerRef;

        public WidgetHandler(WidgetViewManager widgetViewManager) {
            this.managerRef = new WeakReference<>(widgetViewManager);
        }

        @Override
        public void handleMessage(Message message) {
            WidgetViewManager widgetViewManager = this.managerRef.get();
            // Only what == 1 is handled. A null obj just reloads the alarm view.
            if (widgetViewManager != null && message.what == 1) {
                if (message.obj == null) {
                    LogUtils.debug("WidgetViewManager", "obj is null");
                    widgetViewManager.startLoading();
                    return;
                }
                NluResult nluResult = (NluResult) message.obj;
                int[] a2 = widgetViewManager.parseClockTime(nluResult);
                int i = a2[0];
                int i2 = a2[1];
                long longValue = AlarmTimeUtils.calculateAlarmTime(i, i2, 0, a2[2]).getTimeInMillis();
                Bundle bundle = new Bundle();
                String str = (String) nluResult.getSlot().get("repeat_raw");
                String str2 = (String) nluResult.getSlot().get("repeat");
                boolean is24HourFormat = DateFormat.is24HourFormat(widgetViewManager.context);
                String a3 = AlarmTimeUtils.formatTime(longValue, is24HourFormat);
                boolean isPm = AlarmTimeUtils.isPm(longValue);
                // repeat is a seven-character bit string that parseClockTime reads in base 2. All
                // zeros or an empty string shows a formatted date. Otherwise repeat_raw is
                // reshaped for display, and no "date" is put when repeat_raw is null.
                if ("0000000".equals(str2) || "".equals(str2)) {
                    String formatDate = AlarmTimeUtils.formatDate(longValue, Locale.CHINA);
                    bundle.putString("date", formatDate);
                } else if (str != null) {
                    if (!"1110111".equals(str2)) {
                        boolean z = true;
                        // z is true only when exactly five characters are not '0'. For example,
                        // "0111110" leaves "11111", which has length 5.
                        if (str2 == null || str2.replaceAll("0", "").length() != 5) {
                            z = false;
                        }
                        // Masks with five set bits that include a run of "1111" come here too, as
                        // do all other masks. Only "1111111" keeps repeat_raw as it is. Otherwise
                        // separators "、" become two spaces and the first character is dropped.
                        if (!z || str2.contains("1111")) {
                            if (!"1111111".equals(str2)) {
                                if (str.contains("、")) {
                                    str = str.replaceAll("、", "  ");
                                }
                                str = str.substring(1);
                            }
                        } else if (z) {
                            // Takes every third character of repeat_raw from index 2 (2, 5, 8, 11,
                            // 14), joined by two spaces. repeat_raw must be at least 15 characters
                            // long, or charAt throws.
                            StringBuilder sb = new StringBuilder();
                            sb.append(str.charAt(2));
                            sb.append("  ");
                            sb.append(str.charAt(5));
                            sb.append("  ");
                            sb.append(str.charAt(8));
                            sb.append("  ");
                            sb.append(str.charAt(11));
                            sb.append("  ");
                            sb.append(str.charAt(14));
                            str = sb.toString();
                        }
                    } else {
                        // For the "1110111" mask, picks six characters at 2, 5, 8, 11, 14 and 17,
                        // so repeat_raw needs at least 18 characters.
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(str.charAt(2));
                        sb2.append("  ");
                        sb2.append(str.charAt(5));
                        sb2.append("  ");
                        sb2.append(str.charAt(8));
                        sb2.append("  ");
                        sb2.append(str.charAt(11));
                        sb2.append("  ");
                        sb2.append(str.charAt(14));
                        sb2.append("  ");
                        sb2.append(str.charAt(17));
                        str = sb2.toString();
                    }
                    bundle.putString("date", str);
                }
                try {
                    ContentResolver contentResolver = widgetViewManager.context.getContentResolver();
                    widgetViewManager.nextAlarmTime = Settings.System.getLong(contentResolver, "alert_time");
                } catch (Exception e) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("getNextAlarmTime Exception:");
                    sb3.append(e);
                    LogUtils.error("WidgetViewManager", sb3.toString(), null);
                }
                // Compares the stored next alarm with the one just created. No stored alarm (-1)
                // or a stored one at or after the new time makes the new alarm the next one and
                // sets earlierAlarm. showNextAlarm sends that flag once and then clears it.
                if (widgetViewManager.nextAlarmTime == -1 || widgetViewManager.nextAlarmTime >= longValue) {
                    widgetViewManager.earlierAlarm = true;
                    widgetViewManager.nextAlarmTime = longValue;
                } else {
                    widgetViewManager.earlierAlarm = false;
                }
                bundle.putLong("next_alert_time", widgetViewManager.nextAlarmTime);
                bundle.putInt("hour", i);
                bundle.putInt("minute", i2);
                bundle.putString("time", a3);
                bundle.putBoolean("time_format", is24HourFormat);
                bundle.putBoolean("am_pm", isPm);
                RemoteViews remoteViews = new RemoteViews(widgetViewManager.context.getPackageName(), widgetViewManager.layoutId);
                remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
                remoteViews.setBundle(R.id.flipper, "showCreateSuccessView", bundle);
                remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
                widgetViewManager.appWidgetManager.updateAppWidget(widgetViewManager.widgetId, remoteViews);
                widgetViewManager.playCreateSuccessSound(widgetViewManager.context);
                // Staggered steps after the success view: circle at 500 ms, success step at 650
                // ms, NotifyAlarmTask at 3000 ms.
                widgetViewManager.handler.postDelayed(new ShowCircleTask(widgetViewManager), 500);
                widgetViewManager.handler.postDelayed(new CreateSuccessTask(widgetViewManager), 650);
                // Static, so it is shared by every widget instance. The next showNextAlarm on any
                // instance sends it and resets it.
                WidgetViewManager.translateAnimation = true;
                widgetViewManager.handler.postDelayed(new NotifyAlarmTask(widgetViewManager), 3000);
                AlarmTimeUtils.reportEvent("A539|5|1|180");
                widgetViewManager.resultPending = false;
            }
        }
    }

    private void playCreateSuccessSound(Context context) {
        if (context == null) {
            return;
        }
        try {
            String string = Settings.System.getString(context.getContentResolver(), "vivo_alarm_component_sound");
            // Falls back to the system success sound when the setting is absent.
            String soundPath = string == null ? "/system/media/audio/ui/success.ogg" : string;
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

    public class RecognitionRequest extends VoiceInteractionRequest {
        public RecognitionRequest(VoiceInteractionCallback interactionCallback, Bundle bundle) {
            super(interactionCallback, bundle);
        }

        @Override
        public void onRequestCancelled() {
            // Consumes the one-shot flag set after the second failed attempt, so the reload
            // scheduled by showFeedback is the only one.
            if (WidgetViewManager.this.skipNextRetry) {
                WidgetViewManager.this.skipNextRetry = false;
                return;
            }
            startLoading();
        }

        @Override
        public void onRecognitionResult(boolean z, Bundle bundle) {
            if (z) {
                int i = bundle.getInt("result_key_code", -1);
                String string = bundle.getString("result_key_msg", "");
                String string2 = bundle.getString("result_key_asr", "");
                String string3 = bundle.getString("result_key_nlu", "");
                StringBuilder sb = new StringBuilder();
                sb.append("onRecognitionResult: result[ code=");
                sb.append(i);
                sb.append(", msg=");
                sb.append(string);
                sb.append(", asr=");
                sb.append(string2);
                sb.append(", json=");
                sb.append(string3);
                sb.append("]");
                LogUtils.debug("WidgetViewManager", sb.toString());
                StringBuilder sb2 = new StringBuilder("code is ");
                sb2.append(i);
                LogUtils.debug("WidgetViewManager", sb2.toString());
                String str = "";
                // Maps result codes to a fail_reason. 300, 301, 10001, 10004 and 20400 reload with
                // "2". 15105 shows the network error with "1". 30203 and 30211 reload with "3".
                // 30206, 30207 and 30213 give "4". Any other code leaves str empty and goes on to
                // NLU parsing.
                if (i != 300 && i != 301 && i != 10001 && i != 10004) {
                    if (i != 15105) {
                        if (i != 20400) {
                            if (i == 30203 || i == 30211) {
                                startLoading();
                                str = "3";
                            } else if (i != 30213) {
                                // The first 30206 reloads while canRetry is still true. Once a
                                // retry has been used, the unrecognized message is shown instead.
                                if (i == 30206) {
                                    if (WidgetViewManager.this.canRetry) {
                                        startLoading();
                                    } else {
                                        WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                                    }
                                    str = "4";
                                } else if (i == 30207) {
                                    WidgetViewManager.this.showNetworkError(false);
                                    str = "4";
                                }
                            } else {
                                WidgetViewManager.this.showNetworkError(false);
                                str = "4";
                            }
                        } else {
                            startLoading();
                            str = "2";
                        }
                    } else {
                        WidgetViewManager.this.showNetworkError(false);
                        str = "1";
                    }
                } else {
                    startLoading();
                    str = "2";
                }
                if (!str.isEmpty()) {
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", str);
                }
                if (!str.isEmpty()) {
                    return;
                }
                // Gson returns null for an empty string, so a missing result_key_nlu ends in
                // startLoading below.
                NluResult nluResult = (NluResult) new Gson().fromJson(string3, NluResult.class);
                String str2 = "6";
                if (nluResult != null) {
                    String action = nluResult.getAction();
                    String str3 = (String) nluResult.getSlot().get("operation");
                    String str4 = (String) nluResult.getSlot().get("semantic_label");
                    String str5 = (String) nluResult.getSlot().get("clock_calculated");
                    if ("alarm.operate_alarm".equals(action) && str3 != null) {
                        StringBuilder sb3 = new StringBuilder();
                        sb3.append("action is ");
                        sb3.append(action);
                        sb3.append(", operation is ");
                        sb3.append(str3);
                        LogUtils.debug("WidgetViewManager", sb3.toString());
                        int c;
                        switch (str3) {
                            case "delete":
                                c = 0;
                                break;
                            case "open":
                                c = 1;
                                break;
                            case "close":
                                c = 2;
                                break;
                            case "query":
                                c = 3;
                                break;
                            default:
                                c = -1;
                                break;
                        }
                        if (c == 0 || c == 2) {
                            WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_operate_in_alarm_list));
                            WidgetViewManager.this.handler.postDelayed(new RetryTask(WidgetViewManager.this, nluResult), 1500);
                            AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                            return;
                        } else if (c == 1) {
                            // A null clock_calculated is not equal to "", so it also schedules
                            // AlarmUpdateTask.
                            if (!"".equals(str5)) {
                                WidgetViewManager.this.handler.postDelayed(new AlarmUpdateTask(WidgetViewManager.this, nluResult), 1900);
                                return;
                            }
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                            str2 = "6";
                        } else if (c == 3) {
                            WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_check_in_alarm_list));
                            WidgetViewManager.this.handler.postDelayed(new DismissTask(WidgetViewManager.this, nluResult), 1500);
                            AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                            return;
                        } else {
                            startLoading();
                            return;
                        }
                    } else if ("alarm.nonsupport".equals(action)) {
                        if ("alarm.past_alarm".equals(str4)) {
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.past_alarm));
                            str2 = "7";
                        } else {
                            WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unsupported_alarm));
                            str2 = "5";
                        }
                    } else if ("alarm.modify_alarm".equals(action)) {
                        WidgetViewManager.this.showFeedbackNoTimeout(WidgetViewManager.this.context.getString(R.string.please_operate_in_alarm_list));
                        WidgetViewManager.this.handler.postDelayed(new FallbackTask(WidgetViewManager.this, nluResult), 1500);
                        AlarmTimeUtils.reportEvent("A539|6|1|125", "ope_type", "1");
                        return;
                    } else {
                        WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                    }
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", str2);
                    return;
                }
                startLoading();
            } else {
                // A failed recognition is retried only once: canRetry is cleared after
                // restartRecognition. With no attempt flag nothing happens here.
                boolean hasAttempt = bundle.getBoolean("result_key_attempt", false);
                LogUtils.debug("WidgetViewManager", "hasAttempt is " + hasAttempt);
                if (hasAttempt) {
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
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("Request ");
                        sb4.append(this);
                        sb4.append(" is no longer active");
                        throw new IllegalStateException(sb4.toString());
                    }
                    WidgetViewManager.this.showFeedback(WidgetViewManager.this.context.getString(R.string.unrecognized_alarm));
                    // skipNextRetry makes the next onRequestCancelled return without reloading.
                    // showFeedback already schedules a reload after 2000 ms.
                    WidgetViewManager.this.skipNextRetry = true;
                    WidgetViewManager.this.currentRequest.execute();
                    AlarmTimeUtils.reportEvent("A539|5|1|39", "fail_reason", "6");
                }
            }
        }
    }

    /**
     * Returns {hour, minute, repeat bits}. "07:30" gives 7 and 30, with character 2 skipped. A
     * repeat of "0000011" gives 3. Null or empty slots leave 0. Non-digit text throws
     * NumberFormatException.
     */
    public final int[] parseClockTime(NluResult nluResult) {
        int[] iArr = new int[3];
        String str = (String) nluResult.getSlot().get("clock_calculated");
        if (str != null) {
            iArr[0] = Integer.parseInt(str.substring(0, 2));
            iArr[1] = Integer.parseInt(str.substring(3, 5));
        }
        if (!Objects.equals(nluResult.getSlot().get("repeat"), "")) {
            String str2 = (String) nluResult.getSlot().get("repeat");
            if (str2 != null) {
                iArr[2] = Integer.valueOf(str2, 2);
            }
        }
        return iArr;
    }

    public final void showNextAlarm(long j, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("nextAlarmTime is ");
        sb.append(j);
        LogUtils.debug("WidgetViewManager", sb.toString());
        // Ends the interaction state. networkErrorShown is cleared so a later timeout can show the
        // error again.
        if (this.active) {
            this.active = false;
        }
        this.networkErrorShown = false;
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        Bundle bundle = new Bundle();
        bundle.putLong("next_alert_time", j);
        bundle.putInt("type", i);
        bundle.putBoolean("translate_animation", translateAnimation);
        bundle.putBoolean("earlier_alarm", this.earlierAlarm);
        remoteViews.setBundle(R.id.flipper, "showAlarmView", bundle);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        // Both flags are one-shot and are cleared only after being sent in this update.
        translateAnimation = false;
        this.earlierAlarm = false;
    }

    public final void showNetworkError(boolean z) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setBoolean(R.id.flipper, "showNetWorkError", z);
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", false);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        // After 3000 ms the error view returns to the alarm view.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetViewManager.this.startLoading();
            }
        }, 3000);
    }

    public final void showGuideText(String str) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        Bundle bundle = new Bundle();
        bundle.putString("guide_text", str);
        remoteViews.setBundle(R.id.flipper, "showVoiceCreateView", bundle);
        remoteViews.setInt(R.id.voice_animator, "resetView", 0);
        // This is the only view update that sets the create flag to true; the others set it false.
        remoteViews.setBoolean(R.id.flipper, "setCreateFlag", true);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        // Showing the guide text clears resultPending.
        this.resultPending = false;
    }

    public final void showFeedback(String str) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setString(R.id.flipper, "showFeedbackView", str);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
        // After 2000 ms the feedback view returns to the alarm view.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WidgetViewManager.this.startLoading();
            }
        }, 2000);
    }

    /**
     * Schedules no return to the alarm view. Callers post their own follow-up task after 1500 ms.
     */
    public final void showFeedbackNoTimeout(String str) {
        RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), this.layoutId);
        remoteViews.setInt(R.id.voice_animator, "stopVoiceAnimation", 0);
        remoteViews.setString(R.id.flipper, "showFeedbackView", str);
        this.appWidgetManager.updateAppWidget(this.widgetId, remoteViews);
    }
}
