/*
 * Shows the current time as two digital panels beside an analog face, coloring them for day or
 * night and for the system icon color scheme. updateTime is the single refresh path: it splits the
 * formatted hour and minute into single-digit text views, pads any digit 1, sets the spoken
 * description, picks colors and hands hour and minute to AnalogClockView. It is called by the
 * constructor, by onAttachedToWindow, by a time broadcast receiver and by the icon color listener,
 * which posts to the main looper. Color choice compares the new daytime flag with mLastStatus,
 * which updateTime writes only after coloring, so a change between calls triggers a 350 ms
 * background fade. Receiver and listener are registered on attach and removed on detach, with
 * flags preventing double registration.
 */
package com.vivo.timerwidget.digitalanalogtimewidget;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import app.common.AppHelper;
import app.common.ColorScheme;
import app.common.LogUtils;
import app.common.TimeOfDayUtils;
import app.common.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vivo.app.themeicon.IconColorListener;

/**
 * 数字模拟时钟组合表盘
 */

@RemoteViews.RemoteView
public class DigitalAnalogWidgetView extends FrameLayout implements BBKAnimWidgetBase {
    private static final String TAG = DigitalAnalogWidgetView.class.getSimpleName();
    private final Context mContext;
    /**
     * Parsed with Intent.URI_INTENT_SCHEME in startWorldTimeTab to open the clock app's world time
     * tab.
     */
    private static final String DEEP_LINK_URI = "bbkclock://com.android.bbkclock?function=tab_world_time&launch_from=4";
    private AnalogClockView mAnalogClockView;
    private GradientDrawable mLeftGradientDrawable;
    private GradientDrawable mRightGradientDrawable;
    private LinearLayout mDigitalLeftLayout;
    private LinearLayout mDigitalRightLayout;
    private ScaleAbleTextView mDigitalHourFirst;
    private ScaleAbleTextView mDigitalHourSecond;
    private ScaleAbleTextView mDigitalMinuteFirst;
    private ScaleAbleTextView mDigitalMinuteSecond;
    private ObjectAnimator mRightColorAnimator;
    private ObjectAnimator mLeftColorAnimator;
    /**
     * True while mIntentReceiver is registered; registerReceiver and onDetachedFromWindow read it
     * so the receiver is registered at most once and only unregistered when registered.
     */
    private boolean mRegistered = false;
    /**
     * Set only when mThemeIconManager existed and registration did not throw, so a later attach
     * retries after a failure.
     */
    private boolean mIsRegisterIcon = false;
    /**
     * False between a screen-off broadcast and the next screen-on broadcast or attach; while
     * false, minute ticks are ignored but time and time zone changes still refresh.
     */
    private boolean mShouldRefresh = true;
    /**
     * Daytime flag from the previous updateTime; the color setters compare the new flag against it
     * to decide whether to fade, so it must only be written after they run.
     */
    private boolean mLastStatus;
    /**
     * Daytime flag of the current updateTime call, seeded in initDigitalWidgetView.
     */
    private boolean mIsLight;
    /**
     * Cubic curve with control points (0.33, 0) and (0.38, 1), shared by both background fades.
     */
    public PathInterpolator mInterpolator;
    private IconColorListener mIconColorListener;
    /**
     * Day and night background colors for each panel, read once from resources; in icon color mode
     * the day colors give way to theme colors.
     */
    private int mLeftDayBgColor;
    private int mLeftNightBgColor;
    private int mRightDayBgColor;
    private int mRightNightBgColor;
    private ThemeIconManager mThemeIconManager;

    /**
     * The latest background fade; startAnimation checks it to drop new fades while one is running.
     */
    private AnimatorSet mBgAnimatorSet;
    /**
     * Main looper handler, created lazily by the icon color callback; detaching clears its pending
     * refreshes.
     */
    private Handler mHandler;

    /**
     * Builds the view tree once, from the constructor. Theme setup runs first inside a catch of
     * Error and Exception, so a missing or failing theme service only leaves mThemeIconManager
     * null and registration later skips it. Colors and the interpolator are loaded before the
     * final updateTime, which needs both.
     */
    private void initDigitalWidgetView(Context context) {
        try {
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true adds the layout as children of this FrameLayout, so the
        // findViewById calls below search it.
        inflater.inflate(R.layout.digital_analog_view_layout, this, true);
        mDigitalRightLayout = (LinearLayout) findViewById(R.id.digital_right_layout);
        mDigitalLeftLayout = (LinearLayout) findViewById(R.id.digital_left_layout);
        mDigitalHourFirst = (ScaleAbleTextView) findViewById(R.id.digital_hour_first);
        mDigitalHourSecond = (ScaleAbleTextView) findViewById(R.id.digital_hour_second);
        mDigitalMinuteFirst = (ScaleAbleTextView) findViewById(R.id.digital_minutes_first);
        mDigitalMinuteSecond = (ScaleAbleTextView) findViewById(R.id.digital_minutes_second);
        mAnalogClockView = (AnalogClockView) findViewById(R.id.digital_analog_clock_layout);
        mLeftGradientDrawable = new GradientDrawable();
        mRightGradientDrawable = new GradientDrawable();

        // Both clickable areas open the world time tab and report the same event; only the
        // click_area value differs, 1 for the digital panel and 2 for the analog face.
        mDigitalLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorldTimeTab();
                AlarmTimeUtils.reportEvent("A539|10|1|10", "click_area","1");
            }
        });
        mAnalogClockView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorldTimeTab();
                AlarmTimeUtils.reportEvent("A539|10|1|10", "click_area","2");
            }
        });
        // Seeding mLastStatus with the current daytime flag makes the first updateTime see no
        // change, so it paints colors directly instead of fading.
        mLastStatus = TimeOfDayUtils.isDaytime();
        mIsLight = mLastStatus;

        mLeftDayBgColor = mContext.getColor(R.color.digital_left_background);
        mLeftNightBgColor = mContext.getColor(R.color.digital_left_night_background);
        mRightDayBgColor = mContext.getColor(R.color.white);
        mRightNightBgColor = mContext.getColor(R.color.night_background);
        mInterpolator = new PathInterpolator(0.33f, 0.00f, 0.38f, 1.00f);
        updateTime(context);

    }

    /**
     * Takes the theme manager singleton, builds the color listener once, and copies the manager's
     * current icon colors into the shared ColorScheme so the first updateTime already uses them.
     */
    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        if (mIconColorListener == null) {
            mIconColorListener = new IconColorListener() {
                @Override
                public void onIconColorChanged(int colorMode, int backColor, int foreColor, int mainColor, boolean isBackColorBright, boolean isColorChanged) {
                    // Stores the new colors in the shared ColorScheme, then posts updateTime to
                    // the main looper so the views are repainted on the UI thread.
                    ColorScheme.getInstance().colorMode = colorMode;
                    ColorScheme.getInstance().foreColor = foreColor;
                    ColorScheme.getInstance().mainColor = mainColor;
                    ColorScheme.getInstance().backColor = backColor;
                    ColorScheme.getInstance().isBackColorBright = isBackColorBright;
                    if (mHandler == null){
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTime(mContext);
                        }
                    });
                }
            };
        }
        // These getters run on every call and overwrite the same ColorScheme fields the listener
        // writes.
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().mainColor = mThemeIconManager.getIconMainColor();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
        ColorScheme.getInstance().isBackColorBright = mThemeIconManager.getIconIsBackColorBright();
    }

    /**
     * Called from onAttachedToWindow; with a null manager the flag stays false and nothing is
     * registered.
     */
    private void registerIconColorObserver() {
        if (mIsRegisterIcon) {
            LogUtils.debug(TAG, "already registerIconColorObserver");
            return;
        }
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.registerIconColorChangeListener(mIconColorListener);
                mIsRegisterIcon = true;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG,"registerSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * 设置极简（surface）模式各个控件的颜色
     */
    private void setDigitalClockSimpleColor(boolean currentStatus, boolean colorBrightWhite) {
        // colorBrightWhite swaps the theme's fore and back colors: when true the left panel gets
        // foreColor while the text and right panel get backColor, when false the reverse, so the
        // text always matches the right panel.
        int foreColor = ColorScheme.getInstance().foreColor;
        int backColor = ColorScheme.getInstance().backColor;
        int leftColor = colorBrightWhite ? foreColor : backColor;
        int textColor = colorBrightWhite ? backColor : foreColor;
        int rightColor = colorBrightWhite ? backColor : foreColor;
        // Four cases by new and previous daytime flag: night to night paints night colors and
        // returns leaving text colors as they are; day to day paints theme colors; day to night
        // fades to night colors and sets white text; night to day fades to theme colors. Only the
        // two day results reach setSimpleDigitalColor.
        if (currentStatus == mLastStatus) {//background
            if (!currentStatus) {
                mLeftGradientDrawable.setColor(mLeftNightBgColor);
                mRightGradientDrawable.setColor(mRightNightBgColor);
                mDigitalLeftLayout.setBackground(mLeftGradientDrawable);
                mDigitalRightLayout.setBackground(mRightGradientDrawable);
                return;
            } else {
                mLeftGradientDrawable.setColor(leftColor);
                mDigitalLeftLayout.setBackground(mLeftGradientDrawable);
                mRightGradientDrawable.setColor(rightColor);
                mDigitalRightLayout.setBackground(mRightGradientDrawable);
            }
        } else if (mLastStatus) { //fade out
            startAnimation(leftColor, mLeftNightBgColor, rightColor, mRightNightBgColor);
            setNormalDigitalColor();
            return;
        } else { //fade in
            startAnimation(mLeftNightBgColor, leftColor, mRightNightBgColor, rightColor);
        }
        setSimpleDigitalColor(textColor);
    }

    /**
     * 设置非极简（surface）模式下数字时钟各个控件的颜色
     */
    private void setNormalDigitalColor() {
        // White digits, used outside icon color mode and when fading to night in it.
        mDigitalHourFirst.setTextColor(mContext.getColor(R.color.white));
        mDigitalHourSecond.setTextColor(mContext.getColor(R.color.white));
        mDigitalMinuteFirst.setTextColor(mContext.getColor(R.color.white));
        mDigitalMinuteSecond.setTextColor(mContext.getColor(R.color.white));
    }

    /**
     * Clears mIsRegisterIcon only when the manager exists, keeping the flag checked in
     * onDetachedFromWindow in step with the listener.
     */
    private void unregisterIconColorObserver() {
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.unregisterIconColorChangeListener(mIconColorListener);
                mIsRegisterIcon = false;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG,"unregisterSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Returns early without a context. Each hour and minute string from these patterns is two
     * digits, so substring(0, 1) and (1, 2) split them into the two slots.
     */
    private void updateTime(Context context) {
        if (context == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Locale.US keeps the formatted digits ASCII whatever the device locale.
        SimpleDateFormat simpleDateFormatHour = new SimpleDateFormat("HH", Locale.US);
        SimpleDateFormat simpleDateFormatHour12 = new SimpleDateFormat("hh", Locale.US);
        SimpleDateFormat simpleDateFormatMinute = new SimpleDateFormat("mm", Locale.US);
        String hour24 = simpleDateFormatHour.format(calendar.getTime());
        String hour24First = hour24.substring(0, 1);
        String hour24Second = hour24.substring(1, 2);
        String hour12 = simpleDateFormatHour12.format(calendar.getTime());
        String hour12First = hour12.substring(0, 1);
        String hour12Second = hour12.substring(1, 2);
        // The system 12/24-hour setting picks which hour string is shown.
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat) {
            mDigitalHourFirst.setText(hour24First);
            mDigitalHourSecond.setText(hour24Second);
        } else {
            mDigitalHourFirst.setText(hour12First);
            mDigitalHourSecond.setText(hour12Second);
        }
        // A digit 1 gets extra padding: 20 on the right in the first slot, 4 left and 16 right in
        // the second. Since && binds before ||, the test reads the 12-hour digit only in 12-hour
        // mode and the 24-hour digit only in 24-hour mode. At 13:05 in 12-hour mode the hour reads
        // 01, so only the second slot is padded; in 24-hour mode it reads 13, so only the first
        // is.
        if ("1".equals(hour12First) && !is24HourFormat || "1".equals(hour24First) && is24HourFormat) {
            mDigitalHourFirst.setPadding(0, 0, 20, 0);
        } else {
            mDigitalHourFirst.setPadding(0, 0, 0, 0);
        }

        if ("1".equals(hour12Second) && !is24HourFormat || "1".equals(hour24Second) && is24HourFormat) {
            mDigitalHourSecond.setPadding(4, 0, 16, 0);
        } else {
            mDigitalHourSecond.setPadding(0, 0, 0, 0);
        }
        String minutes = simpleDateFormatMinute.format(calendar.getTime());
        String minutesFirst = minutes.substring(0, 1);
        String minutesSecond = minutes.substring(1, 2);
        mDigitalMinuteFirst.setText(minutesFirst);
        mDigitalMinuteSecond.setText(minutesSecond);
        // Minutes follow the same rule in both formats; at 51 only the second slot is padded.
        if ("1".equals(minutesFirst)) {
            mDigitalMinuteFirst.setPadding(0, 0, 20, 0);
        } else {
            mDigitalMinuteFirst.setPadding(0, 0, 0, 0);
        }
        if ("1".equals(minutesSecond)) {
            mDigitalMinuteSecond.setPadding(4, 0, 16, 0);
        } else {
            mDigitalMinuteSecond.setPadding(0, 0, 0, 0);
        }
        // The spoken description always uses the Chinese short time format, whatever the device
        // locale. It reads a fresh Date, not the calendar.
        String timeDescription = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.CHINA).format(new Date());
        mDigitalLeftLayout.setContentDescription(getTimeContentDescription(timeDescription));
        mAnalogClockView.setContentDescription(getTimeContentDescription(timeDescription));
        // HOUR_OF_DAY gives 0 to 23 whatever the 12/24 setting; the analog face receives it with
        // the minute, the brightness flag and the daytime flag.
        int hour= calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        mIsLight = TimeOfDayUtils.isDaytime();
        boolean isDigitalColorBrightWhite = ColorScheme.getInstance().isBackColorBright;
        // Icon color mode uses theme colors by day; otherwise the fixed day and night resource
        // colors with white text.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            setDigitalClockSimpleColor(mIsLight, isDigitalColorBrightWhite);
        } else {
            setDigitalClockBg(mIsLight);
            setNormalDigitalColor();
        }
        mAnalogClockView.updatePaneTime( hour, minute,isDigitalColorBrightWhite, mIsLight);
        // Written last so the color setters above compared against the previous call's flag.
        mLastStatus = mIsLight;
    }

    @Override
    public void onDetachedFromWindow() {
        // Undoes what onAttachedToWindow registered; a failed unregister is logged and leaves
        // mRegistered true. Removing all handler callbacks drops refreshes the icon listener
        // posted that have not yet run.
        super.onDetachedFromWindow();
        if (mRegistered) {
            try {
                mContext.unregisterReceiver(mIntentReceiver);
                mRegistered = false;
                LogUtils.debug(TAG, "unregisterReceiver");
            } catch (Exception exception) {
                ErrorLogger.logException("unregisterReceiver Exception ", exception, TAG, null);
            }
        }
        if (mIsRegisterIcon) {
            unregisterIconColorObserver();
        }
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Screen off only clears mShouldRefresh; screen on sets it and refreshes at once; ticks
     * refresh only while it is set; time and time zone changes always refresh. updateTime receives
     * the broadcast's context, not mContext.
     */
    private final BroadcastReceiver mIntentReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    LogUtils.debug(TAG, "onReceive action = " + action);
                    if (!mShouldRefresh && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                        return;
                    }else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                        mShouldRefresh = false;
                        return;
                    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        mShouldRefresh = true;
                    }
                    updateTime(context);
                }
            };

    public DigitalAnalogWidgetView(Context context) {
        // Both shorter constructors chain to the three-argument one, so every path runs
        // initDigitalWidgetView.
        this(context, null);
    }

    public DigitalAnalogWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalAnalogWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before initDigitalWidgetView, which reads colors through it.
        this.mContext = context;
        initDigitalWidgetView(context);
    }

    private String getTimeContentDescription(String timeDescription) {
        // Prefixes the widget name string to the formatted time for accessibility.
        return this.getResources().getString(R.string.time_widget_name) + timeDescription;
    }

    private void registerReceiver(Context context) {
        // ACTION_TIME_TICK reaches only receivers registered at runtime, so this registration
        // drives the per-minute refresh.
        if (mRegistered) {
            LogUtils.debug(TAG, "already register");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(mIntentReceiver, intentFilter);
        mRegistered = true;
        LogUtils.debug(TAG, "registerReceiver");
    }

    /**
     * 设置非极简（surface）模式下，数字背景颜色
     */
    private void setDigitalClockBg(boolean currentStatus) {
        // When the night-mode check is true and the theme check is false, both panels take night
        // colors with no fade. Otherwise a change of daytime flag fades between the day and night
        // pairs: going from night to day, the left panel fades from mLeftNightBgColor to
        // mLeftDayBgColor; an unchanged flag paints the matching pair at once.
        if (WidgetUtils.isNightModeUsed(mContext) && !WidgetUtils.hasVivoTheme()) {
            mLeftGradientDrawable.setColor(mLeftNightBgColor);
            mRightGradientDrawable.setColor(mRightNightBgColor);
        } else {
            if (currentStatus != mLastStatus) {
                LogUtils.debug(TAG, "setDigitalClockBg  currentStatus != mLastStatus");
                //fade in or fade out
                int leftStart = currentStatus ? mLeftNightBgColor : mLeftDayBgColor;
                int leftEnd = currentStatus ? mLeftDayBgColor : mLeftNightBgColor;
                int rightStart = currentStatus ? mRightNightBgColor : mRightDayBgColor;
                int rightEnd = currentStatus ? mRightDayBgColor : mRightNightBgColor;
                startAnimation(leftStart, leftEnd, rightStart, rightEnd);
                return;
            }
            mLeftGradientDrawable.setColor(currentStatus ? mLeftDayBgColor : mLeftNightBgColor);
            mRightGradientDrawable.setColor(currentStatus ? mRightDayBgColor : mRightNightBgColor);
        }
        mDigitalLeftLayout.setBackground(mLeftGradientDrawable);
        mDigitalRightLayout.setBackground(mRightGradientDrawable);
    }

    /**
     * 设置简洁模式文字颜色
     */
    private void setSimpleDigitalColor(int colorBright) {
        // One color for all four digits, matching the right panel in icon color mode.
        mDigitalHourFirst.setTextColor(colorBright);
        mDigitalHourSecond.setTextColor(colorBright);
        mDigitalMinuteFirst.setTextColor(colorBright);
        mDigitalMinuteSecond.setTextColor(colorBright);
    }

    private void startAnimation(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        // While a fade runs, a new request is dropped; the running fade still ends on its own
        // target colors.
        if (mBgAnimatorSet != null && mBgAnimatorSet.isRunning()){
            return;
        }

        mBgAnimatorSet = new AnimatorSet();
        //左侧数字
        mLeftColorAnimator = ObjectAnimator.ofArgb(mDigitalLeftLayout, "backgroundColor", leftStart, leftEnd);
        // Both panels fade for 350 ms with the same curve and are played together below.
        mLeftColorAnimator.setDuration(350);
        mLeftColorAnimator.setInterpolator(mInterpolator);

        mRightColorAnimator = ObjectAnimator.ofArgb(mDigitalRightLayout, "backgroundColor", rightStart, rightEnd);
        mRightColorAnimator.setDuration(350);
        mRightColorAnimator.setInterpolator(mInterpolator);

        mBgAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLeftGradientDrawable.setColor(leftEnd);
                mRightGradientDrawable.setColor(rightEnd);
                mDigitalLeftLayout.setBackground(mLeftGradientDrawable);
                mDigitalRightLayout.setBackground(mRightGradientDrawable);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancelling also lands on the end colors, so a panel is not left at a mid-fade
                // color.
                mLeftGradientDrawable.setColor(leftEnd);
                mRightGradientDrawable.setColor(rightEnd);
                mDigitalLeftLayout.setBackground(mLeftGradientDrawable);
                mDigitalRightLayout.setBackground(mRightGradientDrawable);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        mBgAnimatorSet.playTogether(mLeftColorAnimator, mRightColorAnimator);
        mBgAnimatorSet.start();
    }

    /**
     * 点击进入世界时钟
     * */
    private void startWorldTimeTab(){
        try {
            // If the clock package is missing, AppHelper.installApk is asked to install it from a
            // system path with a tip string; otherwise the deep link opens the world time tab in
            // that package.
            if (!AppHelper.isInstalled(mContext, "com.android.BBKClock")){
                AppHelper.installApk(mContext, "/system/custom/app/BBKTimer/BBKTimer.apk", mContext.getString(R.string.clock_installation_tip));
            }else {
                Intent intent = Intent.parseUri(DEEP_LINK_URI, Intent.URI_INTENT_SCHEME);
                // Pinning the package keeps the intent from resolving to another app.
                intent.setPackage("com.android.BBKClock");
                intent.putExtra("channel", mContext.getPackageName() + ".vivo");
                // mContext need not be an Activity, and starting an activity from a non-Activity
                // context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }catch (Exception e) {
            // Parse or launch failures are only logged, so the click then does nothing.
            ErrorLogger.logException("digitalanalogwidget jump to worldClock Exception", e, TAG, null);
        }
    }

    /**
     * From BBKAnimWidgetBase, nothing to do here.
     */
    @Override
    public void onActive(int motion, int direction) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The screen may have turned on or off while detached, unheard by the receiver.
        mShouldRefresh = mContext.getSystemService(PowerManager.class).isInteractive();
        // Refreshes at once because ticks sent while detached were not received; the register
        // calls after it are no-ops when already registered.
        updateTime(mContext);
        registerReceiver(mContext);
        registerIconColorObserver();
    }

    /**
     * From BBKAnimWidgetBase, nothing to do here.
     */
    @Override
    public void onInactive(int motion) {

    }
}
