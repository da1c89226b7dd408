/*
 * Draws a home-screen clock widget view: an hour-numeral background behind a clock view that gets
 * the hour and minute, plus date and weekday text, all redrawn by updateTime. Redraws come from a
 * broadcast receiver (time ticks, time and time-zone changes, screen on/off), from a theme icon
 * color listener that posts to the main thread, and from the widget host calling
 * setWidgetViewUpdate through RemoteViews. The receiver and the color listener are registered on
 * attach and removed on detach, and flags stop them being registered twice. Colors come from the
 * shared ColorScheme singleton when icon coloring is on, otherwise from cached light or night
 * resources. Tapping the clock or the date opens an app, or calls an install helper when that app
 * is absent.
 */
package com.vivo.timerwidget.timeperspectivewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.annotation.Keep;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import app.common.AppHelper;
import app.common.ColorScheme;
import app.common.LogUtils;
import app.common.WidgetUtils;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vivo.app.themeicon.IconColorListener;

/**
 * The annotation lets a RemoteViews layout inflate this class, so a widget host process can create
 * it.
 */
@RemoteViews.RemoteView
public class TimePerspectiveWidgetCustomView extends FrameLayout implements BBKAnimWidgetBase {
    private static final String TAG = TimePerspectiveWidgetCustomView.class.getSimpleName();
    /**
     * Turned into an Intent by Intent.parseUri in the clock-area click handler. Its query
     * parameters select the world-time tab.
     */
    private static final String DEEP_LINK_URI = "bbkclock://com.android.bbkclock?"
            + "function=tab_world_time&launch_from=4";
    /**
     * Two-digit hour strings that setPerspectiveNumbBg compares against "HH" or "hh" output.
     * SimpleDateFormat always zero-pads, so 7 o'clock arrives as "07" and matches SEVEN.
     */
    private static final String ZERO = "00";
    private static final String ONE = "01";
    private static final String TWO = "02";
    private static final String THREE = "03";
    private static final String FOUR = "04";
    private static final String FIVE = "05";
    private static final String SIX = "06";
    private static final String SEVEN = "07";
    private static final String EIGHT = "08";
    private static final String NINE = "09";
    private static final String TEN = "10";
    private static final String ELEVEN = "11";
    private static final String TWELVE = "12";
    private static final String THIRTEEN = "13";
    private static final String FOURTEEN = "14";
    private static final String FIFTEEN = "15";
    private static final String SIXTEEN = "16";
    private static final String SEVENTEEN = "17";
    private static final String EIGHTEEN = "18";
    private static final String NINETEEN = "19";
    private static final String TWENTY = "20";
    private static final String TWENTY_ONE = "21";
    private static final String TWENTY_TWO = "22";
    private static final String TWENTY_THREE = "23";
    private final Context mContext;

    // 开关注册监听
    private boolean mRegistered = false;
    // 收到广播是否需要通知刷新
    private boolean mShouldRefresh = true;
    /**
     * Becomes true only after registerIconColorObserver succeeds. onDetachedFromWindow checks it
     * before unregistering.
     */
    private boolean mIsRegisterIcon = false;
    private ScaleAbleTextView mDateMonth;
    private ScaleAbleTextView mDateWeek;
    private ThemeIconManager mThemeIconManager;
    private IconColorListener mIconColorListener;
    /**
     * Created lazily inside the color callback on the main looper. onDetachedFromWindow clears its
     * pending callbacks.
     */
    private Handler mHandler;
    private RelativeLayout mTimePerspectiveWidgetLayout;

    private LinearLayout mTimePerspectiveDateLayout;
    private TimePerspectiveClockView mTimePerspectiveClockView;

    /**
     * Read once in initWidgetView and used only by setNormalChange when icon coloring is off.
     */
    private int mLightBgColor;
    private int mNightBgColor;
    private int mLightTextColor;
    private int mNightTextColor;

    public TimePerspectiveWidgetCustomView(Context context) {
        this(context, null);
    }

    public TimePerspectiveWidgetCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Theme icon setup runs before initWidgetView so ColorScheme already holds the manager's
     * colors when the first updateTime runs. It catches Error as well as Exception, so a failure
     * there only logs, and the view still inflates with mThemeIconManager possibly null. The
     * register and unregister methods check for that null.
     */
    public TimePerspectiveWidgetCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        try {
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }

        initWidgetView(context);
    }

    /**
     * Chooses how to color one hour-numeral drawable. With icon coloring on, it uses the theme
     * foreground color at reduced alpha. In night mode without a theme, it uses a fixed night
     * tint. Otherwise it returns the resource drawable untinted.
     */
    private Drawable getNewBgDrawable(int id) {
        Drawable drawable;
        // 跟随图标取色
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            drawable = VectorDrawableCompat.create(getResources(), id, mContext.getTheme());
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // drawables loaded from the same resource.
            drawable.mutate();
            // Keeps only the RGB bits and then adds alpha 51 (51/255 = 20%). For example, a
            // foreColor of 0xFF112233 becomes 0x00112233, plus 0x33000000, giving 0x33112233.
            int color = ColorScheme.getInstance().foreColor & 0xFFFFFF;
            // 20% opacity
            int alpha = Math.min(255, Math.max(0, 51));
            color = color + (alpha << 24);
            drawable.setTint(color);

        } else if (WidgetUtils.isNightModeUsed(mContext) && !WidgetUtils.hasVivoTheme()) {
            drawable = VectorDrawableCompat.create(getResources(), id, mContext.getTheme());
            drawable.mutate();
            drawable.setTint(mContext.getColor(R.color.time_perspective_numb_night_color));

        } else {
            drawable = mContext.getResources().getDrawable(id, null);
        }
        return drawable;
    }

    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }

        if (mIconColorListener == null) {
            // The callback copies all four colors into the shared singleton. It then posts
            // updateTime to the main looper, so the views are touched on the UI thread whichever
            // thread delivers the callback.
            mIconColorListener = new IconColorListener() {
                @Override
                public void onIconColorChanged(int colorMode, int backColor,
                        int foreColor, int mainColor,
                        boolean isLayerStyle, boolean showMainColor) {
                    ColorScheme.getInstance().colorMode = colorMode;
                    ColorScheme.getInstance().foreColor = foreColor;
                    ColorScheme.getInstance().mainColor = mainColor;
                    ColorScheme.getInstance().backColor = backColor;

                    if (mHandler == null) {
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

        // Seeds ColorScheme now. Otherwise isIconColorEnabled() would see stale values until the
        // first change callback.
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().mainColor = mThemeIconManager.getIconMainColor();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
    }

    private void initWidgetView(Context context) {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below can find them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_perspective_widget_custom_layout, this, true);
        mTimePerspectiveWidgetLayout = findViewById(R.id.time_perspective_widget);
        mTimePerspectiveClockView = findViewById(R.id.time_perspective_clock);
        mTimePerspectiveDateLayout = findViewById(R.id.time_perspective_date);
        mDateMonth = findViewById(R.id.time_perspective_date_month);
        mDateWeek = findViewById(R.id.time_perspective_date_week);

        // Resolved through mContext, so these colors follow the configuration in effect at
        // construction.
        mLightBgColor = mContext.getColor(R.color.time_perspective_widget_background);
        mNightBgColor = mContext.getColor(R.color.time_perspective_widget_night_background);
        mLightTextColor = mContext.getColor(R.color.time_perspective_date_text_color);
        mNightTextColor = mContext.getColor(R.color.time_perspective_date_text_night_color);

        // A tap on the clock area opens the world-time tab of the clock app. If that app is
        // absent, it calls the install helper with a bundled APK path and a tip string instead.
        mTimePerspectiveWidgetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppHelper.isInstalled(mContext, "com.android.BBKClock")) {
                        AppHelper.installApk(mContext, "/system/custom/app/BBKTimer/BBKTimer.apk",
                                mContext.getString(R.string.clock_installation_tip));
                    } else {
                        Intent intent = Intent.parseUri(DEEP_LINK_URI, Intent.URI_INTENT_SCHEME);
                        intent.setPackage("com.android.BBKClock");
                        // The channel extra is this widget's package name plus a fixed suffix.
                        intent.putExtra("channel", context.getPackageName() + ".vivo");
                        // NEW_TASK is required because the context here is not necessarily an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    // The usage event is reported after either branch. Because it sits inside the
                    // try, an exception in either branch skips it and only logs.
                    AlarmTimeUtils.reportEvent("A539|8|2|10");
                } catch (Exception e) {
                    ErrorLogger.logException("time shadow widget jump to worldClock Exception", e, TAG,
                            null);
                }
            }
        });

        // A tap on the date area views the calendar content URI with type "time/epoch" in the
        // calendar app, or calls the install helper when that app is absent.
        mTimePerspectiveDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!AppHelper.isInstalled(context, "com.evmerel.calendar")) {
                        AppHelper.installApk(
                                mContext, "/system/custom/app/VivoCalendar/VivoCalendar.apk",
                                mContext.getResources().getString(R.string.calendar_installation_tip));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("content://com.android.calendar/"), "time/epoch");
                        intent.setPackage("com.evmerel.calendar");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException("datewidget jump to calendar Exception", e, TAG, null);
                }
            }
        });
        // Fonts are set before the first updateTime, so the initial text already uses the chosen
        // typeface.
        setTextTypeface();
        updateTime(context);
    }

    /**
     * Registering is idempotent: a second call only logs. When mThemeIconManager is null, the flag
     * stays false and the listener is not attached.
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
            LogUtils.error(TAG, "registerSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Shared by registerReceiver and onDetachedFromWindow. mRegistered tracks whether it is
     * currently registered.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            // Time ticks are dropped while the screen is off. Every other action passes through.
            // For example, with the screen off, ACTION_TIME_TICK is ignored, but
            // ACTION_TIMEZONE_CHANGED still redraws.
            if (mShouldRefresh || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // Screen-off stops tick refreshes and returns without redrawing. Screen-on
                // re-enables them and falls through to an immediate redraw.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    mShouldRefresh = false;
                    return;
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    mShouldRefresh = true;
                }

                updateTime(context);
            }
        }
    };

    private void setTextTypeface() {
        WidgetUtils.cachedFontType = Integer.MIN_VALUE + 1;
        if (WidgetUtils.isDefaultFontType(mContext)) {
            // With the default font, both texts use the weight-600 variable typeface. Other fonts
            // fall back to DEFAULT_BOLD.
            mDateMonth.setTypeface(WidgetUtils.getVariableTypeface(600));
            mDateWeek.setTypeface(WidgetUtils.getVariableTypeface(600));
        } else {
            mDateMonth.setTypeface(Typeface.DEFAULT_BOLD);
            mDateWeek.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * The flag is cleared only when a manager exists. If unregistering throws, the error is logged
     * and the flag stays set.
     */
    private void unregisterIconColorObserver() {
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.unregisterIconColorChangeListener(mIconColorListener);
                mIsRegisterIcon = false;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "unregisterSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Empty implementations of the interface hooks. Refreshing is driven instead by attach,
     * broadcasts, the color listener and setWidgetViewUpdate.
     */
    @Override
    public void onActive(int motion, int direction) {
    }

    @Override
    public void onInactive(int motion) {
    }

    /**
     * Typeface and time are refreshed before registering, so the view is current even if
     * broadcasts were missed while it was detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTextTypeface();
        // The screen may have turned on or off while detached, unheard by the receiver.
        mShouldRefresh = mContext.getSystemService(PowerManager.class).isInteractive();
        updateTime(mContext);
        registerReceiver(mContext);
        registerIconColorObserver();
    }

    @Override
    public void onDetachedFromWindow() {
        // Undoes all three attachments: the receiver, the color listener, and any pending
        // updateTime posts. Each step is guarded, so detaching without a prior attach is harmless.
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

        if (mIsRegisterIcon) {
            unregisterIconColorObserver();
        }

        if (mHandler != null) {
            // Passing null removes every queued runnable, so a color change posted just before
            // detach does not redraw a detached view.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * ACTION_TIME_TICK is delivered only to receivers registered at runtime, which is why this
     * registration happens in code on attach. The flag makes repeated attaches register only once.
     */
    private void registerReceiver(Context context) {
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            context.registerReceiver(mIntentReceiver, filter);
            mRegistered = true;
            LogUtils.debug(TAG, "registerReceiver");
        } else {
            LogUtils.debug(TAG, "already register");
        }
    }

    /**
     * Recomputes everything from the current time. It formats the date and weekday, picks colors,
     * chooses the hour-numeral background, updates the clock hands, and sets accessibility
     * descriptions.
     */
    private void updateTime(Context context) {
        SimpleDateFormat formatWeek, sdfHour24, sdfHour12;
        String weekDay, nowDate, hour, hour12;

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        // Chinese locales use the default locale with format_string. All other languages use
        // format_string_us with Locale.US.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            formatWeek = new SimpleDateFormat(getResources().getString(R.string.format_string), Locale.getDefault());
            nowDate = formatWeek.format(now.getTime());
            formatWeek = new SimpleDateFormat("E", Locale.getDefault());
            weekDay = formatWeek.format(now.getTime());
        } else {
            formatWeek = new SimpleDateFormat(getResources().getString(R.string.format_string_us), Locale.US);
            nowDate = formatWeek.format(now.getTime());
            formatWeek = new SimpleDateFormat("E", Locale.US);
            weekDay = formatWeek.format(now.getTime());
        }
        // Hours are formatted with Locale.US so the digits are ASCII and can match the string
        // constants. For example, at 14:05 hour is "14" and hour12 is "02".
        sdfHour24 = new SimpleDateFormat("HH", Locale.US);
        hour = sdfHour24.format(now.getTime());
        sdfHour12 = new SimpleDateFormat("hh", Locale.US);
        hour12 = sdfHour12.format(now.getTime());

        mDateMonth.setText(nowDate);
        mDateWeek.setText(weekDay);

        // With icon coloring on, the theme's background and foreground colors are used directly.
        // Otherwise setNormalChange picks the light or night pair.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mTimePerspectiveWidgetLayout.setBackgroundColor(ColorScheme.getInstance().backColor);
            setTextColor(ColorScheme.getInstance().foreColor);
        } else {
            setNormalChange(WidgetUtils.isNightModeUsed(context));
        }

        // In 12-hour mode, "hh" gives "01" through "12", so midnight and noon both show the TWELVE
        // drawable, and only the first twelve cases ever match.
        if (DateFormat.is24HourFormat(context)) {
            setPerspectiveNumbBg(hour);
        } else {
            setPerspectiveNumbBg(hour12);
        }
        // The clock view always receives HOUR_OF_DAY (0 to 23) and MINUTE, whatever the 12/24-hour
        // setting.
        mTimePerspectiveClockView.updateClockView(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));

        // The spoken description formats the short time with Locale.CHINA, regardless of the
        // default locale.
        String time = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, java.util.Locale.CHINA)
                .format(new Date());
        mTimePerspectiveWidgetLayout.setContentDescription(getResources().getString(R.string.time_widget_name)
                .concat(time));

        // The date description uses format_string with Locale.CHINA plus the weekday computed
        // above.
        mTimePerspectiveDateLayout.setContentDescription(
                AlarmTimeUtils.formatDateTime(getResources().getString(R.string.format_string),
                        System.currentTimeMillis(), Locale.CHINA) + weekDay);
    }

    /**
     * Night colors apply only when night mode is on and WidgetUtils.hasVivoTheme() is false. Every
     * other case uses the light background and text colors.
     */
    private void setNormalChange(boolean isNight) {
        int textColor;
        if (isNight && !WidgetUtils.hasVivoTheme()) {
            mTimePerspectiveWidgetLayout.setBackgroundColor(mNightBgColor);
            textColor = mNightTextColor;
        } else {
            mTimePerspectiveWidgetLayout.setBackgroundColor(mLightBgColor);
            textColor = mLightTextColor;
        }
        setTextColor(textColor);
    }

    @RemotableViewMethod
    public void setWidgetViewUpdate(int appWidgetId) {
        LogUtils.debug(TAG, "setWidgetViewUpdate, current appWidgetId:" + appWidgetId);
        updateTime(mContext);
    }

    /**
     * Maps a two-digit hour string to its numeral drawable through getNewBgDrawable, which applies
     * the current coloring. An unmatched string hits default and leaves the previous background in
     * place.
     */
    private void setPerspectiveNumbBg(String currentHour) {
        switch (currentHour) {
            case ZERO:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_zero));
                break;
            case ONE:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_one));
                break;
            case TWO:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_two));
                break;
            case THREE:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_three));
                break;
            case FOUR:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_four));
                break;
            case FIVE:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_five));
                break;
            case SIX:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_six));
                break;
            case SEVEN:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_seven));
                break;
            case EIGHT:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_eight));
                break;
            case NINE:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_nine));
                break;
            case TEN:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_ten));
                break;
            case ELEVEN:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_eleven));
                break;
            case TWELVE:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_twelve));
                break;
            case THIRTEEN:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_thirteen));
                break;
            case FOURTEEN:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_fourteen));
                break;
            case FIFTEEN:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_fifteen));
                break;
            case SIXTEEN:
                mTimePerspectiveClockView.setBackground(getNewBgDrawable(R.drawable.time_perspective_number_sixteen));
                break;
            case SEVENTEEN:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_seventeen));
                break;
            case EIGHTEEN:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_eighteen));
                break;
            case NINETEEN:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_nineteen));
                break;
            case TWENTY:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_twenty));
                break;
            case TWENTY_ONE:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_twentyone));
                break;
            case TWENTY_TWO:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_twentytwo));
                break;
            case TWENTY_THREE:
                mTimePerspectiveClockView
                        .setBackground(getNewBgDrawable(R.drawable.time_perspective_number_twentythree));
                break;
            default:
                break;
        }
    }

    @Keep
    private void setTextColor(int color) {
        mDateMonth.setTextColor(color);
        mDateWeek.setTextColor(color);
    }

}
