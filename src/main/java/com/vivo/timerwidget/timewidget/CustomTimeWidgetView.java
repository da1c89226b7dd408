/*
 * Shows the current time as four single-digit text views plus a weekday image inside a home-screen
 * widget view, and keeps that display current. Construction inflates the layout, sets digit
 * margins for the current orientation, copies theme icon colors into the shared ColorScheme
 * singleton, reads a launcher preference for the color style, and draws the time. Attaching to a
 * window redraws, then registers a receiver for minute ticks and clock changes and an icon-color
 * listener; detaching unregisters both and drops pending handler posts. Every recoloring path ends
 * in updateTimeWeek, which reads mColorType and the weekday that updateTime last stored in
 * mDayName.
 */
package com.vivo.timerwidget.timewidget;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.AppHelper;
import app.common.ColorScheme;
import app.common.LogUtils;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vivo.app.themeicon.IconColorListener;

/**
 * Marked as a RemoteView so the widget host may inflate this class from a RemoteViews layout; the
 * host then reaches it through the remotable setters and the state callbacks further down.
 */
@RemoteViews.RemoteView
public class CustomTimeWidgetView extends FrameLayout implements IVivoWidgetBase {
    private static final String TAG = CustomTimeWidgetView.class.getSimpleName();
    /**
     * Parsed with Intent.URI_INTENT_SCHEME in the click handler, where the resulting intent is
     * also pinned to the clock package.
     */
    private static final String DEEP_LINK_URI = "bbkclock://com.android.bbkclock"
            + "?function=tab_world_time&launch_from=3";
    /**
     * State code passed to onWidgetStateChange when the host carries a new color style in the
     * extras under "color_suggested".
     */
    private static final int COLOR_SUGGESTED = 30;
    private final Context mContext;
    private ScaleAbleTextView mHourFirst;
    private ScaleAbleTextView mHourSecond;
    private ScaleAbleTextView mMinuteFirst;
    private ScaleAbleTextView mMinuteSecond;
    private ImageView mWeekImage;
    private ConstraintLayout mTimeConstraintLayout;
    /**
     * Guards receiver registration, so repeated attaches register once and a detach only
     * unregisters when a registration is actually live.
     */
    private boolean mRegistered = false;
    /**
     * US-locale short weekday name ("Mon" to "Sun") from the last updateTime run; setWeekColor
     * switches on it, and while it is still empty no case matches and the weekday image is left as
     * it is.
     */
    private String mDayName = "";
    private int mScreenOrientation;
    // black_have_shadow white_have_shadow black_no_shadow white_no_shadow
    private String mColorType = "white_no_shadow";
    private ThemeIconManager mThemeIconManager;
    private IconColorListener mIconColorListener;
    /**
     * True only while mIconColorListener is registered; set and cleared solely on successful
     * register and unregister calls.
     */
    private boolean mCustomTimeRegisterIcon = false;
    /**
     * Last state code seen; a repeat of the same code without a suggested color returns early. It
     * is stored before the switch, so unhandled codes are remembered too.
     */
    private int mCurrentStatusCode;
    /**
     * Static, so every instance shares it; it holds a date key from setVCodeDate and is compared
     * against AlarmTimeUtils.formatDateKey to decide whether to send an exposure broadcast.
     */
    private static String mLastVCodeDate = "";
    /**
     * Bound to the main looper, so redraws posted by the color callback and by onWidgetStateChange
     * run on the UI thread whatever thread the call came in on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CustomTimeWidgetView(Context context) {
        this(context, null);
    }

    public CustomTimeWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup runs here rather than on attach, so the views already hold a time and colors
     * before the host first shows them.
     */
    public CustomTimeWidgetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initTimeWidgetView(context);
    }

    /**
     * Fetches the manager and builds the listener once each, then snapshots the current icon
     * colors into ColorScheme so the first draw already uses them. The listener is not registered
     * here; registerIconColorObserver does that on attach.
     */
    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        if (mIconColorListener == null) {
            mIconColorListener = new IconColorListener() {
                public void onIconColorChanged(int mode, int backColor, int foreColor,
                                               int componentMode, boolean isBackColorBright, boolean isForeColorBlack) {
                    // Mirrors the new colors into the shared singleton first, because
                    // updateTimeWeek reads them from there rather than from the callback
                    // arguments.
                    ColorScheme.getInstance().colorMode = mode;
                    ColorScheme.getInstance().foreColor = foreColor;
                    ColorScheme.getInstance().isBackColorBright = isBackColorBright;
                    ColorScheme.getInstance().backColor = backColor;
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateTimeWeek();
                            }
                        });
                    }
                }
            };
        }
        // Any of these getters may throw; the caller catches both Error and Exception, so a
        // failure leaves ColorScheme with whatever values it held before.
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().isBackColorBright = mThemeIconManager.getIconIsBackColorBright();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
    }

    /**
     * Order matters here: inflate before the findViewById calls, capture the orientation before
     * initLayoutParams, and load theme colors and the color type before updateTime, whose final
     * updateTimeWeek call reads both.
     */
    private void initTimeWidgetView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_widget_layout, this, true);
        mHourFirst = findViewById(R.id.hour_first);
        mHourSecond = findViewById(R.id.hour_second);
        mMinuteFirst = findViewById(R.id.minutes_first);
        mMinuteSecond = findViewById(R.id.minutes_second);
        mWeekImage = findViewById(R.id.week);
        mTimeConstraintLayout = findViewById(R.id.time_widget);
        mTimeConstraintLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without the clock package, installation of the bundled package at the given
                    // path is started with a tip message; otherwise the deep link opens. The event
                    // is reported on either path unless an exception is thrown first.
                    if (!AppHelper.isInstalled(mContext, "com.android.BBKClock")) {
                        AppHelper.installApk(mContext, "/system/custom/app/BBKTimer/BBKTimer.apk",
                                mContext.getString(R.string.clock_installation_tip));
                    } else {
                        Intent intent = Intent.parseUri(DEEP_LINK_URI, Intent.URI_INTENT_SCHEME);
                        intent.setPackage("com.android.BBKClock");
                        // The channel extra is this app's package name with a fixed suffix
                        // appended.
                        intent.putExtra("channel", context.getPackageName() + ".vivo");
                        // The context here need not be an activity, so the new-task flag is needed
                        // for startActivity to succeed.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    AlarmTimeUtils.reportEvent("A539|8|2|10");
                } catch (Exception e) {
                    ErrorLogger.logException("timewidget jump to worldClock Exception", e, TAG, null);
                }
            }
        });
        // Only portrait selects the portrait margins in initLayoutParams; every other value,
        // landscape or undefined, takes the landscape dimensions.
        mScreenOrientation = getResources().getConfiguration().orientation;
        initLayoutParams();
        try {
            // Catches Error as well as Exception, so a theme manager failure is logged and setup
            // still goes on to the color type and first draw.
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }
        initColorType(context.getApplicationContext());
        updateTime(context);
    }

    /**
     * Idempotent while registered; the flag is set only after a successful call, so a failed or
     * skipped attempt (manager still null) is tried again on the next attach.
     */
    private void registerIconColorObserver() {
        if (mCustomTimeRegisterIcon) {
            LogUtils.debug(TAG, "already registerIconColorObserver");
            return;
        }
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.registerIconColorChangeListener(mIconColorListener);
                mCustomTimeRegisterIcon = true;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "registerSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * "white" gives white digits with a dark shadow; any other string, including the "black"
     * passed by updateTimeWeek, gives light_wallpaper_color digits with a light shadow. Shadows
     * use radius 8 with no offset, and all-zero arguments remove the shadow.
     */
    private void setTimeColor(String whiteOrBlackColor, boolean haveShadow) {
        if ("white".equals(whiteOrBlackColor)) {
            mHourFirst.setTextColor(mContext.getColor(R.color.white));
            mHourSecond.setTextColor(mContext.getColor(R.color.white));
            mMinuteFirst.setTextColor(mContext.getColor(R.color.white));
            mMinuteSecond.setTextColor(mContext.getColor(R.color.white));
            if (haveShadow) {
                mHourFirst.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.time_black_shadow_color));
                mHourSecond.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.time_black_shadow_color));
                mMinuteFirst.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.time_black_shadow_color));
                mMinuteSecond.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.time_black_shadow_color));
            } else {
                mHourFirst.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mHourSecond.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mMinuteFirst.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mMinuteSecond.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        } else {
            mHourFirst.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            mHourSecond.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            mMinuteFirst.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            mMinuteSecond.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            if (haveShadow) {
                mHourFirst.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.shadow_color_white));
                mHourSecond.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.shadow_color_white));
                mMinuteFirst.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.shadow_color_white));
                mMinuteSecond.setShadowLayer(8.0f, 0.0f, 0.0f,
                        mContext.getColor(R.color.shadow_color_white));
            } else {
                mHourFirst.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mHourSecond.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mMinuteFirst.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
                mMinuteSecond.setShadowLayer(0.0f, 0.0f, 0.0f, 0);
            }
        }
    }

    /**
     * Clears the registration flag only if the unregister call returns normally; on an exception
     * the flag stays true and the next detach tries again.
     */
    private void unregisterIconColorObserver() {
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.unregisterIconColorChangeListener(mIconColorListener);
                mCustomTimeRegisterIcon = false;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "unregisterSystemColorObserver error or Exception " + e, null);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTime(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh", Locale.US);
        SimpleDateFormat hour24Format = new SimpleDateFormat("HH", Locale.US);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
        // English names feed the weekday switches below; the Chinese name is used only in the
        // accessibility description.
        mDayName = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.SHORT_FORMAT, Locale.US);
        String dayNameZH = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
                Calendar.SHORT_FORMAT, Locale.CHINA);

        String hours24;
        String hoursFormat = hourFormat.format(calendar.getTime());
        // The 12-hour digits are always computed; in 24-hour mode they are simply overwritten by
        // the "HH" digits below.
        String hour1 = hoursFormat.substring(0, 1);
        String hour2 = hoursFormat.substring(1, 2);
        boolean is24HourFormat = DateFormat.is24HourFormat(context);
        if (is24HourFormat) {
            hours24 = hour24Format.format(calendar.getTime());
            hour1 = hours24.substring(0, 1);
            hour2 = hours24.substring(1, 2);
        }

        mHourFirst.setText(hour1);
        mHourSecond.setText(hour2);
        // In either hour format a second hour digit of 1 gets 22 px right padding; any other digit
        // resets it to zero, because the same view is reused every minute. At 11:00 both formats
        // give "1" here.
        if (("1".equals(hour2) && !is24HourFormat) || ("1".equals(hour2) && is24HourFormat)) {
            mHourSecond.setPadding(0, 0, 22, 0);
        } else {
            mHourSecond.setPadding(0, 0, 0, 0);
        }

        String minFormat = minuteFormat.format(calendar.getTime());
        String min1 = minFormat.substring(0, 1);
        String min2 = minFormat.substring(1, 2);
        mMinuteFirst.setText(min1);
        mMinuteSecond.setText(min2);
        // Same rule for the last minute digit: 22 px at xx:x1, zero otherwise.
        if ("1".equals(min2)) {
            mMinuteSecond.setPadding(0, 0, 22, 0);
        } else {
            mMinuteSecond.setPadding(0, 0, 0, 0);
        }

        // This picks the plain weekday image, but updateTimeWeek's setWeekColor replaces it for
        // all four known color types, so it only remains when mColorType is unrecognized.
        if (null != mDayName) {
            switch (mDayName) {
                case "Mon":
                    mWeekImage.setImageResource(R.drawable.vd_week_mon);
                    break;
                case "Tue":
                    mWeekImage.setImageResource(R.drawable.vd_week_tue);
                    break;
                case "Wed":
                    mWeekImage.setImageResource(R.drawable.vd_week_wed);
                    break;
                case "Thu":
                    mWeekImage.setImageResource(R.drawable.vd_week_thu);
                    break;
                case "Fri":
                    mWeekImage.setImageResource(R.drawable.vd_week_fri);
                    break;
                case "Sat":
                    mWeekImage.setImageResource(R.drawable.vd_week_sat);
                    break;
                case "Sun":
                    mWeekImage.setImageResource(R.drawable.vd_week_sun);
                    break;
                default:
                    break;
            }
        }

        // Runs after the digits and weekday are set, so the colors and tint are applied to the
        // current values and the current image.
        updateTimeWeek();

        // The spoken description uses a China-locale short time string, built separately from the
        // digit views.
        java.text.DateFormat formatter = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.CHINA);
        String currentTime = formatter.format(new Date());

        mTimeConstraintLayout.setContentDescription(getTimeContentDescription(currentTime, dayNameZH));
    }

    /**
     * Each known style sets default digit colors and a weekday image set, then, if icon theming is
     * enabled, recolors the digits and tints the image. Black styles use foreColor on a bright
     * background and backColor otherwise; white styles do the reverse. Example: white_no_shadow
     * with isBackColorBright true uses backColor.
     */
    private void updateTimeWeek() {
        boolean isAppTheme = ColorScheme.getInstance().isIconColorEnabled();
        switch (mColorType) {
            case "black_have_shadow":
                setTimeColor("black", true);
                setWeekColor(true);
                if (isAppTheme) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeTimeWeekColor(ColorScheme.getInstance().foreColor, mWeekImage);
                    } else {
                        changeTimeWeekColor(ColorScheme.getInstance().backColor, mWeekImage);
                    }
                }
                break;
            case "white_have_shadow":
                setTimeColor("white", true);
                setWeekColor(true);
                if (isAppTheme) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeTimeWeekColor(ColorScheme.getInstance().backColor, mWeekImage);
                    } else {
                        changeTimeWeekColor(ColorScheme.getInstance().foreColor, mWeekImage);
                    }
                }
                break;
            case "black_no_shadow":
                setTimeColor("black", false);
                setWeekColor(false);
                if (isAppTheme) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeTimeWeekColor(ColorScheme.getInstance().foreColor, mWeekImage);
                    } else {
                        changeTimeWeekColor(ColorScheme.getInstance().backColor, mWeekImage);
                    }
                }
                break;
            case "white_no_shadow":
                setTimeColor("white", false);
                setWeekColor(false);
                if (isAppTheme) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeTimeWeekColor(ColorScheme.getInstance().backColor, mWeekImage);
                    } else {
                        changeTimeWeekColor(ColorScheme.getInstance().foreColor, mWeekImage);
                    }
                }
                break;
            // An unrecognized style leaves digit colors and the weekday image exactly as the
            // previous run set them.
            default:
        }
    }

    /**
     * Undoes what onAttachedToWindow registered; clearing the handler drops redraws that were
     * posted but have not run yet, so none run once the view is off screen.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRegistered) {
            try {
                mContext.unregisterReceiver(mIntentReceiver);
                mRegistered = false;
                LogUtils.debug(TAG, "unregisterReceiver");
            } catch (Exception e) {
                ErrorLogger.logException("unregisterReceiver Exception ", e, TAG, null);
            }
        }
        if (mCustomTimeRegisterIcon) {
            unregisterIconColorObserver();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * mutate() gives this drawable its own state before setTint, so the tint does not reach other
     * drawables loaded from the same resource. Called with either foreColor or backColor.
     */
    private void changeTimeWeekColor(int foreColor, ImageView weekImage) {
        mHourFirst.setTextColor(foreColor);
        mHourSecond.setTextColor(foreColor);
        mMinuteFirst.setTextColor(foreColor);
        mMinuteSecond.setTextColor(foreColor);
        Drawable drawable = weekImage.getDrawable();
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(foreColor);
        }
    }

    /**
     * Joins the widget name string, the short time text, a comma and the weekday name with no
     * extra spaces.
     */
    private String getTimeContentDescription(String timeString, String dayNameZH) {
        return getResources().getString(R.string.time_widget_name)
                .concat(timeString).concat(",").concat(dayNameZH);
    }

    /**
     * Uses the launcher's preference file; a missing key reads as false and keeps the default
     * style, and a later COLOR_SUGGESTED state can still replace whichever style is chosen here.
     */
    private void initColorType(Context context) {
        // a white launcher wallpaper style switches to dark text
        SharedPreferences share = context.getSharedPreferences("com.evmerel.launcher2.prefs", Context.MODE_PRIVATE);
        boolean isWallpaperWhite = share.getBoolean("KEY_WALLPAPER_WHITESTYLE", false);
        if (isWallpaperWhite) {
            mColorType = "black_no_shadow";
        }
    }

    /**
     * The casts require the four digit views and the weekday image to sit directly in a
     * ConstraintLayout in the inflated layout. Margins depend on orientation, while the weekday
     * image size is the same in both branches and is applied once at the end.
     */
    private void initLayoutParams() {
        ConstraintLayout.LayoutParams hourFirstLp = (ConstraintLayout.LayoutParams) mHourFirst.getLayoutParams();
        ConstraintLayout.LayoutParams hourSecondLp = (ConstraintLayout.LayoutParams) mHourSecond.getLayoutParams();
        ConstraintLayout.LayoutParams minutesFirstLp = (ConstraintLayout.LayoutParams) mMinuteFirst.getLayoutParams();
        ConstraintLayout.LayoutParams minutesSecondLp = (ConstraintLayout.LayoutParams) mMinuteSecond.getLayoutParams();
        ConstraintLayout.LayoutParams weekImageLp = (ConstraintLayout.LayoutParams) mWeekImage.getLayoutParams();

        if (mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            hourFirstLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.hours_top_margin);
            mHourFirst.setLayoutParams(hourFirstLp);
            hourSecondLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.hours_top_margin);
            mHourSecond.setLayoutParams(hourSecondLp);

            minutesFirstLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.minutes_top_margin);
            mMinuteFirst.setLayoutParams(minutesFirstLp);
            minutesSecondLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.minutes_top_margin);
            mMinuteSecond.setLayoutParams(minutesSecondLp);

            weekImageLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.week_image_bottom_margin);
        } else {
            hourFirstLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.land_hours_top_margin);
            mHourFirst.setLayoutParams(hourFirstLp);
            hourSecondLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.land_hours_top_margin);
            mHourSecond.setLayoutParams(hourSecondLp);

            minutesFirstLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.land_minutes_top_margin);
            mMinuteFirst.setLayoutParams(minutesFirstLp);
            minutesSecondLp.topMargin = getResources().getDimensionPixelOffset(R.dimen.land_minutes_top_margin);
            mMinuteSecond.setLayoutParams(minutesSecondLp);

            weekImageLp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.land_week_image_bottom_margin);
        }

        weekImageLp.width = getResources().getDimensionPixelOffset(R.dimen.week_image_width);
        weekImageLp.height = getResources().getDimensionPixelOffset(R.dimen.week_image_height);
        mWeekImage.setLayoutParams(weekImageLp);
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, so minute updates
     * depend on this call made from onAttachedToWindow.
     */
    private void registerReceiver(Context context) {
        if (mRegistered) {
            LogUtils.debug(TAG, "already register");
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);

        context.registerReceiver(mIntentReceiver, filter);
        mRegistered = true;
        LogUtils.debug(TAG, "registerReceiver");
    }

    /**
     * The true branch, used by the shadowed styles, picks one drawable set; the false branch picks
     * the same vd_week_* set that updateTime uses. An empty or unmatched day name leaves the image
     * unchanged.
     */
    private void setWeekColor(boolean isSmart) {
        if (isSmart) {
            switch (mDayName) {
                case "Mon":
                    mWeekImage.setImageResource(R.drawable.mon);
                    break;
                case "Tue":
                    mWeekImage.setImageResource(R.drawable.tue);
                    break;
                case "Wed":
                    mWeekImage.setImageResource(R.drawable.wed);
                    break;
                case "Thu":
                    mWeekImage.setImageResource(R.drawable.thu);
                    break;
                case "Fri":
                    mWeekImage.setImageResource(R.drawable.fri);
                    break;
                case "Sat":
                    mWeekImage.setImageResource(R.drawable.sat);
                    break;
                case "Sun":
                    mWeekImage.setImageResource(R.drawable.sun);
                    break;
                default:
                    break;
            }
        } else {
            switch (mDayName) {
                case "Mon":
                    mWeekImage.setImageResource(R.drawable.vd_week_mon);
                    break;
                case "Tue":
                    mWeekImage.setImageResource(R.drawable.vd_week_tue);
                    break;
                case "Wed":
                    mWeekImage.setImageResource(R.drawable.vd_week_wed);
                    break;
                case "Thu":
                    mWeekImage.setImageResource(R.drawable.vd_week_thu);
                    break;
                case "Fri":
                    mWeekImage.setImageResource(R.drawable.vd_week_fri);
                    break;
                case "Sat":
                    mWeekImage.setImageResource(R.drawable.vd_week_sat);
                    break;
                case "Sun":
                    mWeekImage.setImageResource(R.drawable.vd_week_sun);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Minute ticks, time-zone changes and clock changes all lead to the same full redraw; the
     * action is only logged, and a null intent is ignored.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            updateTime(context);
        }
    };

    /**
     * Redraws before registering, so any time that went stale between construction and attach is
     * replaced before the next tick arrives.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTime(mContext);
        registerReceiver(mContext);
        registerIconColorObserver();
    }

    /**
     * A new state code, or any non-null suggested color, gets past the early return. Example:
     * state 30 with "black_have_shadow" while the style is white_no_shadow stores the new style
     * and posts a redraw; repeating state 30 without extras returns early.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    public void onWidgetStateChange(int state, Bundle extras) {
        LogUtils.debug(TAG, "onWidgetStateChange statusCode:" + state);
        String colorSuggested = null;
        if (extras != null) {
            colorSuggested = extras.getString("color_suggested");
        }
        if (mCurrentStatusCode == state && colorSuggested == null) {
            return;
        }
        mCurrentStatusCode = state;
        long currentTimeMillis = System.currentTimeMillis();
        switch (state) {
            case 10:
                // report the exposure at most once per day
                if (!mLastVCodeDate.equals(AlarmTimeUtils.formatDateKey(currentTimeMillis))) {
                    // An explicit broadcast to TimeWidgetProvider carrying the current time;
                    // mLastVCodeDate is not changed here, only through setVCodeDate.
                    final Intent exposeIntent = new Intent();
                    exposeIntent.setAction("com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE");
                    exposeIntent.putExtra("expose_time", currentTimeMillis);
                    exposeIntent.setPackage("com.vivo.timerwidget");
                    exposeIntent.setComponent(new ComponentName(mContext, TimeWidgetProvider.class));
                    mContext.sendBroadcast(exposeIntent);
                }
                break;
            case COLOR_SUGGESTED:
                // A missing suggestion or one equal to the current style skips the redraw; the
                // redraw is posted to the main handler rather than run inline.
                if (colorSuggested != null && !colorSuggested.equals(mColorType)) {
                    mColorType = colorSuggested;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTimeWeek();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWidgetColorChange(String configName, Bundle extras) {
    }

    /**
     * Remotable, so the host can invoke it through RemoteViews; the widget id is only logged and
     * the view redraws with the current time.
     */
    @RemotableViewMethod
    public void setWidgetViewUpdate(int appWidgetId) {
        LogUtils.debug(TAG, "setWidgetViewUpdate, current appWidgetId:" + appWidgetId);
        updateTime(mContext);
    }

    @RemotableViewMethod
    public void setVCodeDate(String vCodeDate) {
        mLastVCodeDate = vCodeDate;
    }

    @Override
    public void updateWidgetId(int appWidgetId) {

    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mScreenOrientation == newConfig.orientation) {
            return;
        }
        mScreenOrientation = newConfig.orientation;
    }
}
