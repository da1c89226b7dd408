/*
 * Drives a home-screen alarm widget that flips among five child layouts: the next-alarm view, a
 * voice-entry view, a feedback or network-error view, a created-alarm confirmation and a
 * clock-missing tip. A host calls the RemotableViewMethod entry points through RemoteViews,
 * passing bundles or flags. Each entry point recolors its layout from the shared ColorScheme
 * singleton before calling setDisplayedChild. While attached, the view listens for time ticks and
 * date changes, clock-package installs and removals, changes to the alert_time system setting and
 * the alarm content URI, and theme icon color changes; most of these end in a refresh broadcast to
 * TimerWidgetProvider or a direct redraw. The create flag from setCreateFlag gates the date
 * receiver and onInactive, and the binding made by bindWidgetService is released when the alarm
 * view is shown again or the view detaches.
 */
package com.vivo.timerwidget.alarmwidget;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.common.AppHelper;
import app.common.ColorScheme;
import app.common.LogUtils;
import app.common.WidgetUtils;
import app.bravino.AlarmCursorLoader;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.HashMap;
import java.util.Locale;

import vivo.app.themeicon.IconColorListener;

/**
 * Marked as a remote view so RemoteViews may inflate it and invoke its RemotableViewMethod methods
 * on the host side.
 */
@RemoteViews.RemoteView
public class WidgetViewFlipper extends ViewFlipper implements BBKAnimWidgetBase {

    private static final String PACKAGE = "com.vivo.timerwidget";
    private static final String TAG = "WidgetViewFlipper";
    /**
     * Child indices passed to getChildAt and setDisplayedChild; they must match the order of the
     * flipper's children in its layout, or every lookup finds or casts the wrong view.
     */
    private static final int SHOW_ALARM_LAYOUT = 0;
    private static final int VOICE_CREATE_LAYOUT = 1;
    private static final int FEEDBACK_LAYOUT = 2;
    private static final int CREATE_SUCCESS_LAYOUT = 3;
    private static final int CLOCK_NOT_INSTALLED_LAYOUT = 4;
    /**
     * Name of the system setting that holds the next alert time, with -1 meaning no pending alarm;
     * both observers and updateWidgetDisplay read it, and the package receiver writes -1 to it.
     */
    private static final String SETTING_ALERT_TIME_COLUMN = "alert_time";
    /**
     * Base of the deep link that startClockActivity turns into an intent; LAUNCH_TAG and the hour,
     * minute and id parameters are appended to it.
     */
    private static final String DEEP_LINK_URI = "bbkclock://com.android.bbkclock?"
            + "function=tab_clock";
    private static final String LAUNCH_TAG = "&launch_from=2";
    private Animation mAnimationIn;
    private Animation mAnimationOut;
    private Animation mNoNetWorkAnimationOut;
    private Animation mCircleAlphaIn;
    private Animation mCreateScaleIn;
    private Animation mCircleAlphaOut;
    private Animation mTranslateIn;
    private Animation mTranslateOut;
    /**
     * True while the create flow set through setCreateFlag is running; it silences the date
     * receiver and makes onInactive send a cancel.
     */
    private boolean mIsActive;
    /**
     * Static, so it is shared by every instance: the alert time last shown by
     * showCreateSuccessView, cleared to 0 by AlertTimeObserver once the setting holds a different
     * time.
     */
    private static long mCreateAlarmTime;
    /**
     * Set through setEndSpeechFlag; the click handler in showVoiceResult skips its tracking event
     * when this is true.
     */
    private boolean mEndOfSpeech;
    private Drawable mImageDrawable;
    private Drawable mCircleDrawable;
    /**
     * One drawable reused as the flipper background; each show method sets its color and installs
     * it again.
     */
    private GradientDrawable mGradientDrawable;
    private ContentObserver mNextAlertObserver;
    private ContentObserver mAlarmClockObserver;
    private Context mContext;
    /**
     * Pairs registerReceiver with onDetachedFromWindow, so neither receiver is registered twice or
     * unregistered while absent.
     */
    private boolean mBroadcastRegistered = false;
    /**
     * Holds the result of bindService, so unbindWidgetService only unbinds a binding that actually
     * succeeded.
     */
    private boolean mIsBind = false;
    /**
     * Both content observers are registered and unregistered together under this one flag.
     */
    private boolean mIsObserved = false;
    /**
     * Circle sizes for the themed icon mode (the simple-mode fields) and the default mode, read
     * once in init and swapped in by isShowCircleView.
     */
    private int mCircleSimpleModeWidth;
    private int mCircleSimpleModeHeight;
    private int mCircleSimpleModeRightMargin;
    private int mCircleWidth;
    private int mCircleHeight;
    private int mCircleRightMargin;
    private ThemeIconManager mThemeIconManager;
    private IconColorListener mIconColorListener;
    private ScaleAbleTextView mVoiceResult;
    /**
     * Date key of the last redraw by the date receiver; it starts empty, so the first tick whose
     * key differs triggers a redraw.
     */
    private String mDate = "";
    /**
     * True while mIconColorListener is registered with the theme manager; it keeps registration
     * from being repeated on later attaches.
     */
    private boolean mAlarmRegisterIcon = false;
    /**
     * Static desktop type sent as des_type with every tracking event through getDesktopTypeMap.
     */
    private static String mDesktop = "A";

    /**
     * Redraws the alarm view on a manual time change, or on a tick or date change whose date key
     * differs from mDate. It does nothing while the clock package is missing or the create flow is
     * active, so the voice and confirmation layouts are not overwritten.
     */
    private final BroadcastReceiver mDateChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && AppHelper.isInstalled(context, "com.android.BBKClock")) {
                String action = intent.getAction();
                boolean isActive = mIsActive;
                String currentDate = AlarmTimeUtils
                        .formatDateKey(System.currentTimeMillis());
                if (!isActive) {
                    // A manual time change always redraws, because the today, tomorrow or weekday
                    // label depends on the current time even when the date key stays the same.
                    if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                        mDate = currentDate;
                        updateWidgetDisplay();
                    } else if (!mDate.equals(currentDate)) {
                        mDate = currentDate;
                        updateWidgetDisplay();
                        LogUtils.debug(TAG, "onReceive action = " + action + ",  currentDate is "
                                + currentDate + ",  mDate is " + mDate);
                    }
                }
            }
        }
    };

    /**
     * Reacts to install and removal of the clock package, and ignores the remove-and-add pair that
     * an update sends with EXTRA_REPLACING true.
     */
    private final BroadcastReceiver mPackageChangedReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                String packageData = intent.getDataString();
                boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                // A broadcast without a data string throws here and lands in the catch below,
                // which only logs it.
                if (!replacing && packageData.equals("package:" + "com.android.BBKClock")) {
                    if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
                        // Writing -1 marks that no alarm is pending, which the observers and
                        // updateWidgetDisplay read as no alarm. The tip view is shown next, and
                        // tapping it installs the clock.
                        Settings.System.putLong(
                                context.getContentResolver(), SETTING_ALERT_TIME_COLUMN, -1);
                        showClockTip(true);
                    } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                        // After an install, the alarm view is reset to its no-alarm state (type
                        // -1, no animation) until a refresh supplies real data.
                        setAlarmView(-1, "", "", -1, DateFormat.is24HourFormat(mContext),
                                false, false);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logException("onReceive = e:", e, TAG, null);
            }
        }
    };

    /**
     * Connection used by bindWidgetService. Its callbacks only log; with BIND_AUTO_CREATE, the
     * service is created and kept while the binding is held.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug(TAG, "onServiceConnected");
        }

        public void onServiceDisconnected(ComponentName className) {
            LogUtils.debug(TAG, "onServiceDisconnected");
        }
    };

    /**
     * Watches the alert_time setting. Each change asks the provider to refresh, and
     * mCreateAlarmTime is cleared unless the new value equals the time just created.
     */
    public class AlertTimeObserver extends ContentObserver {

        public AlertTimeObserver() {
            // new Handler() uses the looper of the creating thread, here the UI thread in
            // onAttachedToWindow, so onChange runs there.
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            long time;
            try {
                time = Settings.System.getLong(
                        mContext.getContentResolver(), SETTING_ALERT_TIME_COLUMN);
            } catch (Exception e) {
                ErrorLogger.logException("getNextAlarmTime Exception:", e, TAG, null);
                time = -1;
            }
            LogUtils.debug(TAG, "mCreateAlarmTime is" + mCreateAlarmTime + "time is " + time);
            // Example: after creating an alarm at 1000, a setting of 1000 keeps mCreateAlarmTime,
            // while 2000 or -1 resets it to 0.
            if (mCreateAlarmTime != time) {
                mCreateAlarmTime = 0;
            }
            sendRefreshBroadcast();
        }
    }

    /**
     * Watches the alarm content URI but refreshes only when the alert setting reads -1. Alarm
     * changes that leave a pending alert time are ignored here.
     */
    public class AlarmClockObserver extends ContentObserver {
        public AlarmClockObserver() {
            super(new Handler());
        }

        public void onChange(boolean selfChange) {
            long time;
            try {
                time = Settings.System.getLong(
                        mContext.getContentResolver(), SETTING_ALERT_TIME_COLUMN);
            } catch (Exception e) {
                ErrorLogger.logException("getNextAlarmTime Exception:", e, TAG, null);
                time = -1;
            }
            if (time == -1) {
                sendRefreshBroadcast();
            }
        }
    }

    /**
     * Turns an alert time into its date label: today, tomorrow, a weekday name within the week, or
     * an abbreviated-month date beyond that.
     */
    private String calculateAlarmDate(long time) {
        String label;
        long endOfToday = AlarmTimeUtils.hmsToMillis(23, 59, 59);
        // Distance from the end of today to the alarm time.
        long sinceEndOfToday = time - endOfToday;
        // A negative gap means the alarm falls before the end of today.
        if (sinceEndOfToday / 1000L < 0) {
            label = mContext.getString(R.string.today);
        } else if (((sinceEndOfToday / 3600000L) < 24L)) {
            label = mContext.getString(R.string.tomorrow);
        } else if (((sinceEndOfToday / 3600000L) < 168L)) {
            label = AlarmTimeUtils.formatWeekday(time, Locale.getDefault());
        } else {
            // Beyond 168 hours, or seven days, the date is formatted with an abbreviated month.
            label = String.format("%s",
                    DateUtils.formatDateTime(mContext, time,
                            DateUtils.FORMAT_ABBREV_MONTH));
        }
        return label;
    }

    /**
     * Loads every animation, drawable and dimension once per instance. mContext must be assigned
     * before this runs, as the constructor does, because the color and drawable lookups read it.
     */
    private void init(Context context) {
        mAnimationIn = AnimationUtils.loadAnimation(context, R.anim.animation_in);
        mAnimationOut = AnimationUtils.loadAnimation(context, R.anim.animation_out);
        mNoNetWorkAnimationOut = AnimationUtils.loadAnimation(
                context, R.anim.no_network_animation_out);
        mCircleAlphaIn = AnimationUtils.loadAnimation(context,
                R.anim.circle_alpha_in);
        mCircleAlphaOut = AnimationUtils
                .loadAnimation(context, R.anim.circle_alpha_out);
        mTranslateIn = AnimationUtils.loadAnimation(context, R.anim.translate_in);
        mTranslateOut = AnimationUtils.loadAnimation(context,
                R.anim.translate_out);
        mCreateScaleIn = AnimationUtils
                .loadAnimation(context, R.anim.create_scale_in);
        mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setColor(mContext.getColor(R.color.background_color));
        mImageDrawable = mContext.getResources().getDrawable(R.drawable.voice_image, null);
        mCircleDrawable = mContext.getResources().getDrawable(R.drawable.circle, null);
        mCircleSimpleModeWidth = getResources().getDimensionPixelOffset(
                R.dimen.circle_simple_mode_or_right_width);
        mCircleSimpleModeHeight = getResources().getDimensionPixelOffset(
                R.dimen.circle_simple_mode_or_right_height);
        mCircleSimpleModeRightMargin = getResources().getDimensionPixelOffset(
                R.dimen.right_mark_view_margin_right);
        mCircleWidth = getResources().getDimensionPixelOffset(R.dimen.circle_width);
        mCircleHeight = getResources().getDimensionPixelOffset(R.dimen.circle_height);
        mCircleRightMargin = getResources().getDimensionPixelOffset(R.dimen.circle_margin_right);
        // This default background is replaced by whichever color each show method chooses.
        setBackground(mGradientDrawable);
        // Catching Error as well lets the view still build when the theme icon classes or methods
        // are unavailable at runtime; in that case mThemeIconManager may stay null and
        // registration is skipped.
        try {
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }
    }

    /**
     * Fetches the manager singleton and creates the listener once, then copies the current four
     * icon colors into ColorScheme so that the first draw already uses them.
     */
    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        if (mIconColorListener == null) {
            // On each theme color change, the new colors go into the shared ColorScheme and a
            // refresh broadcast asks the provider to redraw with them.
            mIconColorListener = new IconColorListener() {
                @Override
                public void onIconColorChanged(int colorMode, int backColor, int foreColor,
                                               int mainColor, boolean darken, boolean changed) {
                    ColorScheme.getInstance().colorMode = colorMode;
                    ColorScheme.getInstance().backColor = backColor;
                    ColorScheme.getInstance().foreColor = foreColor;
                    ColorScheme.getInstance().mainColor = mainColor;
                    sendRefreshBroadcast();
                }
            };
        }
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().mainColor = mThemeIconManager.getIconMainColor();
    }

    /**
     * Called on every attach and made idempotent by mAlarmRegisterIcon; the flag is set only when
     * registration does not throw.
     */
    private void registerIconColorObserver() {
        if (mAlarmRegisterIcon) {
            LogUtils.debug(TAG, "already registerIconColorObserver");
            return;
        }
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.registerIconColorChangeListener(mIconColorListener);
                mAlarmRegisterIcon = true;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "registerSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Fills and shows the alarm layout. alarmType -1 shows the no-alarm text, 0 shows the
     * alarm-closed text, and any other value shows the caller's date and time with an am/pm label.
     * It also sets the click target, the accessibility text and an optional entry animation.
     */
    private void setAlarmView(long nextAlertTime, String date, String time,
                              int alarmType, boolean is24HourFormat,
                              boolean translateAnimation, boolean earlierAlarm) {
        // Views are looked up again on every call; the casts fail if these ids resolve to views of
        // other types.
        View view = getChildAt(SHOW_ALARM_LAYOUT);

        RelativeLayout textLayout = (RelativeLayout) view.findViewById(R.id.text_layout);
        RelativeLayout alarmLayout = (RelativeLayout) view.findViewById(R.id.alarm_layout);
        TextView dateView = (ScaleAbleTextView) view.findViewById(R.id.date);
        TextView timeTextView = (ScaleAbleTextView) view.findViewById(R.id.alarm_time);
        TextView chinaTextView = (ScaleAbleTextView) view.findViewById(R.id.am_china);
        TextView pmTextView = (ScaleAbleTextView) view.findViewById(R.id.am_pm);
        TextView widgetTextView = (ScaleAbleTextView) view.findViewById(R.id.widget_text);
        ImageView createImage = (ImageView) view.findViewById(R.id.create_image);

        String applicationName = getResources().getString(R.string.application_name);
        // With theme icon colors on, the icon and texts take ColorScheme colors. The vector is
        // mutated before tinting so the tint does not spread to other users of the same drawable
        // resource.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            VectorDrawableCompat createImageDrawable = VectorDrawableCompat.create(
                    getResources(), R.drawable.voice_image_simple,
                    mContext.getTheme());
            createImageDrawable.mutate();
            createImageDrawable.setTint(ColorScheme.getInstance().foreColor);
            createImage.setImageDrawable(createImageDrawable);
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            dateView.setTextColor(ColorScheme.getInstance().mainColor);
            timeTextView.setTextColor(ColorScheme.getInstance().foreColor);
            chinaTextView.setTextColor(ColorScheme.getInstance().foreColor);
            pmTextView.setTextColor(ColorScheme.getInstance().foreColor);
            widgetTextView.setTextColor(ColorScheme.getInstance().mainColor);
        } else {
            createImage.setImageDrawable(mImageDrawable);
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            dateView.setTextColor(getResources().getColor(R.color.text_white));
            timeTextView.setTextColor(getResources().getColor(R.color.white));
            chinaTextView.setTextColor(getResources().getColor(R.color.white));
            pmTextView.setTextColor(getResources().getColor(R.color.white));
            widgetTextView.setTextColor(getResources().getColor(R.color.text_white));
        }
        final int hour;
        final int minute;
        // A time of -1 passes through as hour and minute -1, which startClockActivity reads as
        // opening the clock without a time.
        if (nextAlertTime == -1) {
            hour = -1;
            minute = -1;
        } else {
            hour = AlarmTimeUtils.getHour(nextAlertTime);
            minute = AlarmTimeUtils.getMinute(nextAlertTime);
        }

        String alarmContentDescription;
        if (alarmType == -1) {
            alarmLayout.setVisibility(View.GONE);
            widgetTextView.setVisibility(View.VISIBLE);
            widgetTextView.setText(getResources().getString(R.string.no_alarm));
        } else if (alarmType == 0) {
            alarmLayout.setVisibility(View.GONE);
            widgetTextView.setVisibility(View.VISIBLE);
            widgetTextView.setText(getResources().getString(R.string.alarm_closed));
        } else {
            alarmLayout.setVisibility(View.VISIBLE);
            widgetTextView.setVisibility(View.GONE);
            dateView.setText(date);
            timeTextView.setText(time);
            try {
                Typeface mediumTypeface = WidgetUtils.getMediumTypeface();
                timeTextView.setTypeface(mediumTypeface);
            } catch (Exception e) {
                LogUtils.error(TAG, "alarmTimeView get60FontWeight exception:" + e.toString(),
                        null);
            }
            // In 12-hour mode, a Chinese-language locale shows the label in am_china with fixed
            // left padding that differs between morning and afternoon; other languages use the
            // am_pm view instead.
            if (is24HourFormat) {
                chinaTextView.setVisibility(View.GONE);
                pmTextView.setVisibility(View.GONE);
            } else {
                boolean bMorning = AlarmTimeUtils.isMorning(nextAlertTime);
                String languageCountry = Locale.getDefault().getLanguage();
                if (languageCountry.equals("zh")) {
                    chinaTextView.setVisibility(View.VISIBLE);
                    pmTextView.setVisibility(View.GONE);
                    if (bMorning) {
                        chinaTextView.setText(R.string.morning);
                        chinaTextView.setPadding(9, 0, 0, 0);
                    } else {
                        chinaTextView.setText(R.string.afternoon);
                        chinaTextView.setPadding(36, 0, 0, 0);
                    }
                } else {
                    chinaTextView.setVisibility(View.GONE);
                    pmTextView.setVisibility(View.VISIBLE);
                    if (bMorning) {
                        pmTextView.setText(R.string.morning);
                    } else {
                        pmTextView.setText(R.string.afternoon);
                    }
                }
            }
        }

        // The click captures hour and minute from this call, so each redraw replaces the listener
        // with the current alarm's time. A tap opens the clock with the alarm id lookup enabled
        // and logs a tracking event.
        textLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startClockActivity(hour, minute, true);
                HashMap<String, String> map = getDesktopTypeMap();
                map.put("click_area", "2");
                AlarmTimeUtils.trackEvent("A539|7|1|10", map);
            }
        });
        // The accessibility text joins the app name with either the visible message, or the date,
        // the am/pm label in 12-hour mode, and the time.
        if (alarmType == -1 || alarmType == 0) {
            alarmContentDescription = applicationName
                    + widgetTextView.getText().toString();
        } else {
            alarmContentDescription = applicationName + date;
            if (!is24HourFormat) {
                alarmContentDescription = alarmContentDescription
                        + chinaTextView.getText().toString();
            }
            alarmContentDescription = alarmContentDescription + time;
        }
        textLayout.setContentDescription(alarmContentDescription);
        // When the in-animation ends, the in-animation is cleared, so later child switches on this
        // path do not replay it. showNetWorkError and showVoiceCreateView install it again and
        // drop this listener.
        mAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                setInAnimation(null);
            }

            public void onAnimationRepeat(Animation arg0) {
            }

            public void onAnimationStart(Animation arg0) {
            }
        });
        // With translateAnimation, an earlier-alarm update fades in only the date and a visible
        // am/pm view; otherwise the whole text block slides in. The create icon scales in either
        // way.
        if (translateAnimation) {
            if (earlierAlarm) {
                if (pmTextView.getVisibility() == View.VISIBLE) {
                    pmTextView.startAnimation(mCircleAlphaIn);
                }
                dateView.startAnimation(mCircleAlphaIn);
            } else {
                textLayout.startAnimation(mTranslateIn);
            }
            createImage.startAnimation(mCreateScaleIn);
        }
        setDisplayedChild(SHOW_ALARM_LAYOUT);
        // Showing the alarm view also releases any widget service binding still held.
        unbindWidgetService(SHOW_ALARM_LAYOUT);
    }

    /**
     * Builds and starts the clock deep link. Example: hour 7, minute 30 and needAlarmId with
     * stored id 5 append launch_from, clock_time_hour=7, clock_time_minute=30 and clock_id=5 to
     * the base; hour -1 appends only the launch tag.
     */
    private void startClockActivity(int hour, int minute, boolean needAlarmId) {
        LogUtils.debug(TAG, "hour is " + hour + ", minute is " + minute + ", byAlarmId is "
                + needAlarmId);
        String uri = "";
        if (hour == -1) {
            uri = DEEP_LINK_URI + LAUNCH_TAG;
        } else {
            uri = DEEP_LINK_URI + LAUNCH_TAG + "&clock_time_hour=" + hour
                    + "&clock_time_minute=" + minute;
            if (needAlarmId) {
                // If the id setting cannot be read, -1 is sent as clock_id.
                int nextAlarmId = -1;
                try {
                    nextAlarmId = Settings.System.getInt(
                            mContext.getContentResolver(), "bbk_poweroff_alarmid");
                    LogUtils.debug(TAG, "nextAlarmId is " + nextAlarmId);
                } catch (Exception e) {
                    ErrorLogger.logException("getNextAlarmTime Exception:", e, TAG, null);
                }
                uri = uri + "&clock_id=" + nextAlarmId;
            }
        }
        try {
            // parseUri turns the link into a VIEW intent carrying it as data. setPackage limits
            // resolution to the clock package, and NEW_TASK is required because the context need
            // not be an activity. A missing activity is caught and logged.
            Intent clockIntent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            clockIntent.setPackage("com.android.BBKClock");
            clockIntent.putExtra("channel", mContext.getPackageName()
                    + ".vivo");
            clockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(clockIntent);
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception " + e.toString(), null);
        }
    }

    /**
     * mAlarmRegisterIcon is cleared only when the manager exists and the call does not throw.
     */
    private void unregisterIconColorObserver() {
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.unregisterIconColorChangeListener(mIconColorListener);
                mAlarmRegisterIcon = false;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "unregisterSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Redraws the alarm view from the alert setting with no animation. When the setting is missing
     * or -1, the display is left unchanged.
     */
    private void updateWidgetDisplay() {
        long nextAlertTime = -1;
        try {
            nextAlertTime = Settings.System.getLong(
                    mContext.getContentResolver(), SETTING_ALERT_TIME_COLUMN);
        } catch (Exception e) {
            ErrorLogger.logException("getNextAlarmTime Exception:", e, TAG, null);
        }
        if (nextAlertTime != -1) {
            boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
            String nextAlertDate = calculateAlarmDate(nextAlertTime);
            String nextAlertTimeWidget = AlarmTimeUtils.formatTime(
                    nextAlertTime, is24HourFormat);
            // Type 1 selects the date-and-time branch of setAlarmView.
            setAlarmView(nextAlertTime, nextAlertDate, nextAlertTimeWidget, 1,
                    is24HourFormat, false, false);
        }
        LogUtils.debug(TAG, "nextAlertTime is " + nextAlertTime);
    }

    @RemotableViewMethod
    public void isShowCircleView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        View createSuccessView = getChildAt(CREATE_SUCCESS_LAYOUT);
        RightMarkView rightMarkView = (RightMarkView) createSuccessView
                .findViewById(R.id.create_success);
        RelativeLayout textLayout = (RelativeLayout) createSuccessView
                .findViewById(R.id.success_text_layout);
        boolean showCircle = bundle.getBoolean("show_circle");
        boolean earlierAlarm = bundle.getBoolean("earlier_alarm");
        ImageView circleView = (ImageView) createSuccessView
                .findViewById(R.id.success_circle);
        int paintColor;
        RelativeLayout.LayoutParams circleLayoutParams = (RelativeLayout.LayoutParams)
                circleView.getLayoutParams();
        // Themed mode draws the circle as a tinted background with its own size and margin;
        // default mode uses the circle image with default dimensions. Each branch clears the
        // other's drawable slot so that the two never stack.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            VectorDrawableCompat circleDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.circle_simple, mContext.getTheme());
            circleDrawable.mutate();
            circleDrawable.setTint(ColorScheme.getInstance().mainColor);
            circleView.setImageDrawable(null);
            circleView.setBackground(circleDrawable);
            circleLayoutParams.height = mCircleSimpleModeHeight;
            circleLayoutParams.width = mCircleSimpleModeWidth;
            circleLayoutParams.rightMargin = mCircleSimpleModeRightMargin;
            circleView.setLayoutParams(circleLayoutParams);
            paintColor = ColorScheme.getInstance().foreColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            circleView.setBackground(null);
            circleView.setImageDrawable(mCircleDrawable);
            circleLayoutParams.height = mCircleHeight;
            circleLayoutParams.width = mCircleWidth;
            circleLayoutParams.rightMargin = mCircleRightMargin;
            circleView.setLayoutParams(circleLayoutParams);
            paintColor = getResources().getColor(R.color.create_success_mark_color, null);
        }
        rightMarkView.setPaintColor(paintColor);
        if (showCircle) {
            circleView.setVisibility(View.VISIBLE);
            circleView.startAnimation(mCircleAlphaIn);
        } else {
            // With the flipper animations cleared, the next setDisplayedChild switches children
            // without a transition of its own while these fades play.
            setInAnimation(null);
            setOutAnimation(null);
            circleView.setVisibility(View.GONE);
            rightMarkView.setVisibility(View.GONE);
            rightMarkView.startAnimation(mCircleAlphaOut);
            circleView.startAnimation(mCircleAlphaOut);
            createSuccessView.startAnimation(mCircleAlphaOut);
            // An earlier-alarm update keeps the text still; otherwise the text slides out.
            if (!earlierAlarm) {
                textLayout.startAnimation(mTranslateOut);
            }
        }
    }

    /**
     * Registration here is paired with onDetachedFromWindow. The restart action is broadcast to
     * TimerWidgetProvider on every attach.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver(mContext);
        Intent intent = new Intent();
        intent.setAction("com.vivo.timerwidget.action.RESTART_WIDGET");
        intent.setPackage(PACKAGE);
        intent.setComponent(new ComponentName(mContext, TimerWidgetProvider.class));
        mContext.sendBroadcast(intent);
        // The guard keeps repeated attaches from stacking observers. Registering the alarm URI may
        // throw; that is only logged, and mIsObserved is still set.
        if (!mIsObserved) {
            mNextAlertObserver = new AlertTimeObserver();
            mContext.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(SETTING_ALERT_TIME_COLUMN), true,
                    mNextAlertObserver);
            mAlarmClockObserver = new AlarmClockObserver();
            try {
                mContext.getContentResolver().registerContentObserver(
                        AlarmCursorLoader.alarmUri, true, mAlarmClockObserver);
            } catch (Exception e) {
                ErrorLogger.logException("AlarmClockObserver Exception ", e, TAG, null);
            }
            mIsObserved = true;
        }
        registerIconColorObserver();
    }

    /**
     * Both receivers are released together because registerReceiver adds them together under one
     * flag. A service binding still held is released too.
     */
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mBroadcastRegistered) {
                mContext.unregisterReceiver(mDateChangeReceiver);
                mContext.unregisterReceiver(mPackageChangedReceiver);
                mBroadcastRegistered = false;
                LogUtils.debug(TAG, "unregisterReceiver");
            }
        } catch (Exception e) {
            ErrorLogger.logException("unregisterReceiver Exception ", e, TAG, null);
        }
        if (mIsObserved) {
            mContext.getContentResolver().unregisterContentObserver(
                    mNextAlertObserver);
            mContext.getContentResolver().unregisterContentObserver(
                    mAlarmClockObserver);
            mIsObserved = false;
        }
        // The icon listener is removed only when registered, so a later attach can register it
        // again.
        if (mAlarmRegisterIcon) {
            unregisterIconColorObserver();
        }
        unbindWidgetService(SHOW_ALARM_LAYOUT);
    }

    private static final String ACTION_BIND = "com.vivo.timerwidget.widgetservice.bind";

    @RemotableViewMethod
    public void bindWidgetService(int widgetId) {
        if (!mIsBind) {
            Intent intent = new Intent();
            intent.setClassName(PACKAGE,
                    PACKAGE + ".alarmwidget.WidgetService");
            intent.setPackage(PACKAGE);
            intent.setAction(ACTION_BIND);
            mIsBind = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            LogUtils.debug(TAG, "bindWidgetService is   " + mIsBind);
        }
    }

    @RemotableViewMethod
    public void unbindWidgetService(int widgetId) {
        if (mIsBind) {
            mContext.unbindService(mConnection);
            mIsBind = false;
            LogUtils.debug(TAG, "unbindWidgetService");
        }
    }

    @RemotableViewMethod
    public void showAlarmView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LogUtils.debug(TAG, "showAlarmView");
        long nextAlertTime = bundle.getLong("next_alert_time");
        int alarmType = bundle.getInt("type");
        boolean translateAnimation = bundle.getBoolean("translate_animation");
        boolean earlierAlarm = bundle.getBoolean("earlier_alarm");
        String nextAlertDate = "";
        String nextAlertTimeWidget = "";
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        if (alarmType == 1) {
            nextAlertDate = calculateAlarmDate(nextAlertTime);
            nextAlertTimeWidget = AlarmTimeUtils.formatTime(
                    nextAlertTime, is24HourFormat);
        }
        setAlarmView(nextAlertTime, nextAlertDate, nextAlertTimeWidget, alarmType,
                is24HourFormat, translateAnimation, earlierAlarm);
    }

    @RemotableViewMethod
    public void setCreateFlag(boolean createFlag) {
        mIsActive = createFlag;
    }

    @RemotableViewMethod
    public void setEndSpeechFlag(boolean endOfSpeech) {
        mEndOfSpeech = endOfSpeech;
    }

    @RemotableViewMethod
    public void showCreateSuccessView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        LogUtils.debug(TAG, "showCreateSuccessView ");
        View createSuccessView = getChildAt(CREATE_SUCCESS_LAYOUT);
        String createDate = bundle.getString("date");
        String createTime = bundle.getString("time");
        // Missing hour or minute keys read as 0, which startClockActivity treats as the time 0:00
        // rather than the -1 no-time case.
        int hour = bundle.getInt("hour");
        int minute = bundle.getInt("minute");
        mCreateAlarmTime = bundle.getLong("next_alert_time");
        boolean is24HourFormat = bundle.getBoolean("time_format");
        // "am_pm" carries whether the time is after noon.
        boolean morning = !bundle.getBoolean("am_pm");
        TextView createDateView = (ScaleAbleTextView) createSuccessView
                .findViewById(R.id.create_date);
        TextView createTimeView = (ScaleAbleTextView) createSuccessView
                .findViewById(R.id.create_time);
        TextView amChinaView = (ScaleAbleTextView) createSuccessView
                .findViewById(R.id.create_am_china);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            createDateView.setTextColor(ColorScheme.getInstance().mainColor);
            createTimeView.setTextColor(ColorScheme.getInstance().foreColor);
            textColor = ColorScheme.getInstance().foreColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            createDateView.setTextColor(getResources().getColor(R.color.text_white));
            createTimeView.setTextColor(getResources().getColor(R.color.white));
            textColor = getResources().getColor(R.color.white);
        }
        amChinaView.setTextColor(textColor);
        createDateView.setText(createDate);
        createTimeView.setText(createTime);
        try {
            Typeface mediumTypeface = WidgetUtils.getMediumTypeface();
            createTimeView.setTypeface(mediumTypeface);
        } catch (Exception e) {
            LogUtils.error(TAG, "alarmTimeView get60FontWeight exception:" + e.toString(),
                    null);
        }
        // Unlike setAlarmView, this uses the untranslated morning and afternoon strings and makes
        // no language check; the padding still differs between the two.
        if (is24HourFormat) {
            amChinaView.setVisibility(View.GONE);
        } else {
            if (morning) {
                amChinaView.setText(R.string.no_translate_morning);
                amChinaView.setPadding(9, 0, 0, 0);
            } else {
                amChinaView.setText(R.string.no_translate_afternoon);
                amChinaView.setPadding(36, 0, 0, 0);
            }
            amChinaView.setVisibility(View.VISIBLE);
            try {
                Typeface mediumTypeface = WidgetUtils.getMediumTypeface();
                amChinaView.setTypeface(mediumTypeface);
            } catch (Exception e) {
                LogUtils.error(TAG, "amChinaView get60FontWeight exception:" + e.toString(),
                        null);
            }
        }
        createSuccessView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startClockActivity(hour, minute, false);
                HashMap<String, String> map = getDesktopTypeMap();
                map.put("ope_type", "2");
                AlarmTimeUtils.trackEvent("A539|6|1|125", map);
            }
        });
        setDisplayedChild(CREATE_SUCCESS_LAYOUT);
    }

    @RemotableViewMethod
    public void goToAlarmClock(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        int hour = bundle.getInt("hour");
        int minute = bundle.getInt("minute");
        startClockActivity(hour, minute, false);
    }

    @RemotableViewMethod
    public void showClockTip(boolean clockNotInstalled) {
        View clockNotInstalledView = getChildAt(CLOCK_NOT_INSTALLED_LAYOUT);
        TextView tipTextView = (ScaleAbleTextView) clockNotInstalledView
                .findViewById(R.id.tip);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            textColor = ColorScheme.getInstance().mainColor;
        } else {
            textColor = getContext().getColor(R.color.text_white);
        }
        tipTextView.setTextColor(textColor);
        clockNotInstalledView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                AppHelper.installApk(mContext,
                        "/system/custom/app/BBKTimer/BBKTimer.apk",
                        mContext.getString(R.string.clock_installed_tip));
            }
        });
        setDisplayedChild(CLOCK_NOT_INSTALLED_LAYOUT);
    }

    @RemotableViewMethod
    public void showFeedbackView(String errorFeedBack) {
        View feedbackView = getChildAt(FEEDBACK_LAYOUT);
        TextView tipTextView = (ScaleAbleTextView) feedbackView
                .findViewById(R.id.feedback_text);
        TextView clickTextFeedBack = (ScaleAbleTextView) feedbackView.findViewById(R.id.feedback_cancel);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            tipTextView.setTextColor(ColorScheme.getInstance().foreColor);
            textColor = ColorScheme.getInstance().mainColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            tipTextView.setTextColor(getResources().getColor(R.color.white));
            textColor = getResources().getColor(R.color.text_white);
        }
        clickTextFeedBack.setTextColor(textColor);
        tipTextView.setText(errorFeedBack);
        clickTextFeedBack.setVisibility(View.GONE);
        feedbackView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                arg0.setOnClickListener(null);
            }
        });
        setDisplayedChild(FEEDBACK_LAYOUT);
    }

    @RemotableViewMethod
    public void showNetWorkError(boolean isNoNetWork) {
        View networkError = getChildAt(FEEDBACK_LAYOUT);
        TextView tipTextView = (ScaleAbleTextView) networkError.findViewById(R.id.feedback_text);
        TextView clickTextNetWork = (ScaleAbleTextView) networkError.findViewById(R.id.feedback_cancel);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            tipTextView.setTextColor(ColorScheme.getInstance().foreColor);
            textColor = ColorScheme.getInstance().mainColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            tipTextView.setTextColor(getResources().getColor(R.color.white));
            textColor = getResources().getColor(R.color.text_white);
        }
        clickTextNetWork.setTextColor(textColor);
        clickTextNetWork.setVisibility(View.VISIBLE);
        clickTextNetWork.setText(getResources().getString(R.string.click_to_connect_net));
        tipTextView.setText(isNoNetWork ? mContext.getString(R.string.no_network)
                : mContext.getString(R.string.network_error));
        networkError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = mContext;
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        // The listener from setAlarmView is dropped, so this in-animation stays installed after it
        // ends; the out-animation is the no-network variant.
        setInAnimation(mAnimationIn);
        setOutAnimation(mNoNetWorkAnimationOut);
        mAnimationIn.setAnimationListener(null);
        setDisplayedChild(FEEDBACK_LAYOUT);
    }

    @RemotableViewMethod
    public void showVoiceCreateView(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        View voiceCreateView = getChildAt(VOICE_CREATE_LAYOUT);
        String voiceGuide = bundle.getString("guide_text");
        ScaleAbleTextView tvGuide = (ScaleAbleTextView) voiceCreateView.findViewById(R.id.guide);
        tvGuide.setText(voiceGuide);
        TextView clickCancelVoice = (ScaleAbleTextView) voiceCreateView
                .findViewById(R.id.click_cancel);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            tvGuide.setTextColor(ColorScheme.getInstance().mainColor);
            textColor = ColorScheme.getInstance().mainColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            tvGuide.setTextColor(getResources().getColor(R.color.text_white));
            textColor = getResources().getColor(R.color.text_white);
        }
        clickCancelVoice.setTextColor(textColor);
        tvGuide.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().
                getDimension(R.dimen.voice_guide_text_size));
        try {
            tvGuide.setTypeface(WidgetUtils.getMediumTypeface());
        } catch (Exception e) {
            LogUtils.error(TAG, "tvGuide get60FontWeight exception:" + e.toString(), null);
        }
        voiceCreateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction("com.vivo.timerwidget.action.CANCEL");
                i.setPackage(PACKAGE);
                i.setComponent(new ComponentName(mContext, TimerWidgetProvider.class));
                mContext.sendBroadcast(i);
                AlarmTimeUtils.trackEvent("A539|2|1|10",
                        getDesktopTypeMap());
            }
        });
        setInAnimation(mAnimationIn);
        setOutAnimation(mAnimationOut);
        mAnimationIn.setAnimationListener(null);
        setDisplayedChild(VOICE_CREATE_LAYOUT);
    }

    @RemotableViewMethod
    public void showVoiceResult(String voiceResult) {
        View voiceResultView = getChildAt(VOICE_CREATE_LAYOUT);
        if (mVoiceResult == null) {
            mVoiceResult = (ScaleAbleTextView) voiceResultView
                    .findViewById(R.id.guide);
        }
        TextView clickCancelVoice = (ScaleAbleTextView) voiceResultView
                .findViewById(R.id.click_cancel);
        int textColor;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mGradientDrawable.setColor(ColorScheme.getInstance().backColor);
            setBackground(mGradientDrawable);
            mVoiceResult.setTextColor(ColorScheme.getInstance().foreColor);
            textColor = ColorScheme.getInstance().mainColor;
        } else {
            mGradientDrawable.setColor(getResources().getColor(R.color.background_color));
            setBackground(mGradientDrawable);
            mVoiceResult.setTextColor(getResources().getColor(R.color.white));
            textColor = getResources().getColor(R.color.text_white);
        }
        clickCancelVoice.setTextColor(textColor);
        mVoiceResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mContext.getResources().getDimension
                (R.dimen.voice_result_text_size));
        mVoiceResult.setText(voiceResult);
        // After layout, text longer than one line is cut to its last N characters, where N is how
        // many fit on the first line. Example: 30 characters with 12 on the first line keeps
        // substring(18, 30). The listener removes itself first, so the setText below does not
        // trigger it again.
        mVoiceResult.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mVoiceResult.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (mVoiceResult.getLineCount() > 1) {
                            int index = mVoiceResult.getText().length();
                            int linePosition = mVoiceResult.getLayout().getLineVisibleEnd(0);
                            String display = mVoiceResult.getText().toString().substring
                                    (index - linePosition, index);
                            mVoiceResult.setText(display);
                        }
                    }
                });
        voiceResultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setAction("com.vivo.timerwidget.action.CANCEL");
                i.setPackage(PACKAGE);
                i.setComponent(new ComponentName(mContext, TimerWidgetProvider.class));
                mContext.sendBroadcast(i);
                // The tracking event is sent only while speech has not ended.
                if (!mEndOfSpeech) {
                    AlarmTimeUtils.trackEvent("A539|3|1|10",
                            getDesktopTypeMap());
                }
            }
        });
    }

    public WidgetViewFlipper(Context context) {
        this(context, null);
    }

    /**
     * mContext is assigned before init because init reads it.
     */
    public WidgetViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    /**
     * A fresh map is built per call, so callers can add their own keys without affecting other
     * events.
     */
    private HashMap<String, String> getDesktopTypeMap() {
        final HashMap<String, String> map = new HashMap<>();
        map.put("des_type", mDesktop);
        return map;
    }

    /**
     * Registers both receivers together under mBroadcastRegistered. TIME_TICK is delivered only to
     * receivers registered in code, as here. The package filter needs the package data scheme
     * because those broadcasts carry package: URIs.
     */
    private void registerReceiver(Context context) {
        if (!mBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            context.registerReceiver(mDateChangeReceiver, filter);
            IntentFilter packageFilter = new IntentFilter();
            packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            packageFilter.addDataScheme("package");
            context.registerReceiver(mPackageChangedReceiver, packageFilter);
            mBroadcastRegistered = true;
        }
        LogUtils.debug(TAG, "registerReceiver");
    }

    /**
     * An explicit broadcast to TimerWidgetProvider; both observers and the color listener route
     * their redraws through here.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.vivo.timerwidget.action.REFRESH_WIDGET");
        intent.setPackage(PACKAGE);
        intent.setComponent(new ComponentName(mContext, TimerWidgetProvider.class));
        mContext.sendBroadcast(intent);
    }

    public void onActive(int motion, int direction) {
    }

    /**
     * When the widget goes inactive during the create flow, this cancels the flow through the
     * provider, clears mIsActive so it happens once, and logs with a null fail_reason.
     */
    public void onInactive(int motion) {
        LogUtils.debug(TAG, "onInactive called, mIsActive is " + mIsActive);
        if (mIsActive) {
            Intent intent = new Intent("com.vivo.timerwidget.action.CANCEL");
            intent.setComponent(new ComponentName(mContext, TimerWidgetProvider.class));
            intent.setPackage(PACKAGE);
            mContext.sendBroadcast(intent);
            mIsActive = false;
            HashMap<String, String> map = getDesktopTypeMap();
            map.put("fail_reason", null);
            AlarmTimeUtils.trackEvent("A539|5|1|39", map);
        }
    }
}
