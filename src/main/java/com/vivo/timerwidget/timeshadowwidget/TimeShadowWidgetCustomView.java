/*
 * Shows the current time on a home-screen widget as four image digits plus a separator, with month
 * and weekday text below, and redraws it on each minute tick, clock or time-zone change,
 * screen-on, host request and icon-colour change. updateTime builds every label and drawable from
 * scratch on each call, so repeated calls are harmless and are the only way to refresh the view.
 * Colours come from three sources in priority order: the shared ColorScheme when icon colouring is
 * enabled, night resources when night mode is on and no theme is present, otherwise day resources.
 * Attaching registers the time broadcast receiver and the icon-colour listener; detaching
 * unregisters both and drops any pending posted redraw.
 */
package com.vivo.timerwidget.timeshadowwidget;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import androidx.annotation.Keep;

import com.vivo.common.widget.BBKAnimWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import app.common.AppHelper;
import app.common.LogUtils;
import app.common.ColorScheme;
import app.common.WidgetUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import vivo.app.themeicon.IconColorListener;

import util.AlarmTimeUtils;
import util.ErrorLogger;

/**
 * The RemoteView annotation lets this class be inflated inside a RemoteViews layout, which is how
 * a widget host places it; the host can then call setWidgetViewUpdate through RemoteViews.
 */
@RemoteViews.RemoteView
public class TimeShadowWidgetCustomView extends FrameLayout implements BBKAnimWidgetBase {
    private static final String TAG = "TimeShadowWidgetCustomView";
    /**
     * Deep link opened in the clock package when the time area is tapped; parsed with
     * URI_INTENT_SCHEME in the click handler.
     */
    private static final String DEEP_LINK_URI = "bbkclock://com.android.bbkclock?function=tab_world_time&launch_from=4";

    /**
     * Single-character digit strings matched by the switch statements in setHourImageView and
     * setMinuteImageView against substrings of the formatted time.
     */
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String THREE = "3";
    private static final String FOUR = "4";
    private static final String FIVE = "5";
    private static final String SIX = "6";
    private static final String SEVEN = "7";
    private static final String EIGHT = "8";
    private static final String NINE = "9";

    private final Context mContext;
    /**
     * Day and night colours for the layout background and date text, read from resources once in
     * initWidgetView and applied by setNormalChange.
     */
    private int mLightBgColor;
    private int mLightTextColor;
    private int mNightBgColor;
    private int mNightTextColor;

    private ImageView mHourFirstNumb;
    private ImageView mHourSecondNumb;
    private ImageView mMinuteFirstNumb;
    private ImageView mMinuteSecondNumb;
    private ImageView mTimePoint;
    private TimeShadowBottomView mTimeShadowBottomView;

    private ScaleAbleTextView mDateMonth;
    private ScaleAbleTextView mDateWeek;
    private RelativeLayout mTimeShadowWidgetLayout;
    private LinearLayout mShadowDateLayout;
    /**
     * Guards registerReceiver against registering mIntentReceiver twice and tells
     * onDetachedFromWindow whether there is a receiver to unregister.
     */
    private boolean mRegistered = false;
    /**
     * Cleared by SCREEN_OFF, set by SCREEN_ON and read from the screen on attach; while false,
     * TIME_TICK is ignored.
     */
    private boolean mShouldRefresh = true;

    private ThemeIconManager mThemeIconManager;
    private IconColorListener mIconColorListener;
    /**
     * Created lazily by the icon-colour listener and used only to post redraws to the main looper;
     * onDetachedFromWindow clears its queue.
     */
    private Handler mHandler;
    /**
     * Set only after registerIconColorChangeListener returns without throwing, so a failed
     * registration is retried on the next attach.
     */
    private boolean mIsRegisterIcon = false;

    public TimeShadowWidgetCustomView(Context context) {
        this(context, null);
    }

    public TimeShadowWidgetCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Theme manager setup is wrapped so that a thrown Error or Exception is only logged and the
     * view still inflates; in that case mThemeIconManager may stay null and both observer methods
     * skip it.
     */
    public TimeShadowWidgetCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        try {
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }
        initWidgetView(context);
    }


    /**
     * Sets both layers of an hour digit view: in icon-colour mode only the background is tinted
     * (with foreColor, falling back to mainColor when foreColor is -1) and the number keeps its
     * resource colours; in night mode without a theme both layers are tinted with night colours;
     * otherwise both come straight from resources.
     */
    private void getNewHourDrawable(ImageView iv, int numberId, int bgId) {
        Drawable numDrawable;
        Drawable bgDrawable;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            int foreColor = ColorScheme.getInstance().foreColor;
            int mainColor = ColorScheme.getInstance().mainColor;
            bgDrawable = VectorDrawableCompat.create(getResources(), bgId, mContext.getTheme());
            // mutate gives this drawable its own state so the tint does not spread to other
            // drawables loaded from the same resource, which matters because the same digit
            // resource can appear in several views.
            bgDrawable.mutate();
            if (foreColor == -1) {
                foreColor = mainColor;
            }
            bgDrawable.setTint(foreColor);
            numDrawable = mContext.getResources().getDrawable(numberId, null);
        } else {
            boolean nightMode = WidgetUtils.isNightModeUsed(mContext);
            if (nightMode && !WidgetUtils.hasVivoTheme()) {
                bgDrawable = VectorDrawableCompat.create(getResources(), bgId, mContext.getTheme());
                bgDrawable.mutate();
                bgDrawable.setTint(mContext.getColor(R.color.time_shadow_bg_red_night_color));
                numDrawable = VectorDrawableCompat.create(getResources(), numberId, mContext.getTheme());
                numDrawable.mutate();
                numDrawable.setTint(mContext.getColor(R.color.time_shadow_time_night_color));
            } else {
                numDrawable = mContext.getResources().getDrawable(numberId, null);
                bgDrawable = mContext.getResources().getDrawable(bgId, null);
            }
        }
        iv.setImageDrawable(numDrawable);
        iv.setBackground(bgDrawable);
    }

    /**
     * Same three-way scheme as getNewHourDrawable but keyed to mainColor (falling back to
     * foreColor when mainColor is -1) and to the blue colours, so minute digits are tinted
     * differently from hour digits and the separator.
     */
    private void getNewMinuteDrawable(ImageView iv, int numberId, int bgId) {
        Drawable numDrawable;
        Drawable bgDrawable;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            int foreColor = ColorScheme.getInstance().foreColor;
            int mainColor = ColorScheme.getInstance().mainColor;
            bgDrawable = VectorDrawableCompat.create(getResources(), bgId, mContext.getTheme());
            bgDrawable.mutate();
            if (mainColor == -1) {
                mainColor = foreColor;
            }
            bgDrawable.setTint(mainColor);
            numDrawable = mContext.getResources().getDrawable(numberId, null);
        } else {
            boolean nightMode = WidgetUtils.isNightModeUsed(mContext);
            if (nightMode && !WidgetUtils.hasVivoTheme()) {
                bgDrawable = VectorDrawableCompat.create(getResources(), bgId, mContext.getTheme());
                bgDrawable.mutate();
                bgDrawable.setTint(mContext.getColor(R.color.time_shadow_bg_blue_night_color));
                numDrawable = VectorDrawableCompat.create(getResources(), numberId, mContext.getTheme());
                numDrawable.mutate();
                numDrawable.setTint(mContext.getColor(R.color.time_shadow_time_night_color));
            } else {
                numDrawable = mContext.getResources().getDrawable(numberId, null);
                // Unlike the hour digits, the day-mode minute background is still tinted, with the
                // blue day colour, through getMinuteBaseBg.
                bgDrawable = getMinuteBaseBg(bgId, mContext.getColor(R.color.time_shadow_bg_blue_color));
            }
        }
        // Background is set before the image here while the hour method sets the image first; each
        // sets its own two properties independently, so the order has no effect on the result.
        iv.setBackground(bgDrawable);
        iv.setImageDrawable(numDrawable);
    }

    /**
     * Draws the separator between hours and minutes with the same colour rules as the hour digits,
     * including the foreColor to mainColor fallback and the red night tint.
     */
    private void getNewPointDrawable() {
        Drawable numDrawable;
        Drawable bgDrawable;
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            int foreColor = ColorScheme.getInstance().foreColor;
            int mainColor = ColorScheme.getInstance().mainColor;
            bgDrawable = VectorDrawableCompat.create(getResources(),
                    R.drawable.time_shadow_number_point_bg, mContext.getTheme());
            bgDrawable.mutate();
            bgDrawable.setTint(foreColor == -1 ? mainColor : foreColor);
            numDrawable = mContext.getResources().getDrawable(R.drawable.time_shadow_number_point, null);
        } else {
            boolean nightMode = WidgetUtils.isNightModeUsed(mContext);
            if (nightMode && !WidgetUtils.hasVivoTheme()) {
                bgDrawable = VectorDrawableCompat.create(getResources(),
                        R.drawable.time_shadow_number_point_bg, mContext.getTheme());
                bgDrawable.mutate();
                bgDrawable.setTint(mContext.getColor(R.color.time_shadow_bg_red_night_color));
                numDrawable = VectorDrawableCompat.create(getResources(),
                        R.drawable.time_shadow_number_point, mContext.getTheme());
                numDrawable.mutate();
                numDrawable.setTint(mContext.getColor(R.color.time_shadow_time_night_color));
            } else {
                bgDrawable = mContext.getResources().getDrawable(R.drawable.time_shadow_number_point_bg
                        , null);
                numDrawable = mContext.getResources().getDrawable(R.drawable.time_shadow_number_point
                        , null);
            }
        }
        mTimePoint.setImageDrawable(numDrawable);
        mTimePoint.setBackground(bgDrawable);
    }

    /**
     * Seeds the shared ColorScheme from the theme manager's current colours and builds, once, the
     * listener that keeps it up to date; registration of that listener happens later, in
     * registerIconColorObserver on attach.
     */
    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        if (mIconColorListener == null) {
            mIconColorListener = new IconColorListener() {
                @Override
                public void onIconColorChanged(int newmode, int newback, int newfore, int newmain,
                                               boolean isColor, boolean isCustom) {
                    // Writes into the ColorScheme singleton, so every view reading ColorScheme
                    // sees the new colours, not only this one.
                    ColorScheme.getInstance().colorMode = newmode;
                    ColorScheme.getInstance().foreColor = newfore;
                    ColorScheme.getInstance().mainColor = newmain;
                    ColorScheme.getInstance().backColor = newback;

                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    // The redraw is posted to the main looper instead of run inline, so view
                    // changes happen on the UI thread whatever thread delivers the callback.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateTime(mContext);
                        }
                    });
                }
            };
        }
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().mainColor = mThemeIconManager.getIconMainColor();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
    }

    /**
     * Inflates the layout into this frame, caches the child views and colours, wires the two tap
     * targets and draws the first frame; the view IDs must exist in
     * time_shadow_widget_custom_layout or the later setters fail on null.
     */
    private void initWidgetView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.time_shadow_widget_custom_layout, this, true);
        mTimeShadowWidgetLayout = findViewById(R.id.time_shadow_widget);
        mShadowDateLayout = findViewById(R.id.time_shadow_date);
        mDateMonth = findViewById(R.id.time_shadow_date_month);
        mDateWeek = findViewById(R.id.time_shadow_date_week);
        mHourFirstNumb = findViewById(R.id.hour_first_numb);
        mHourSecondNumb = findViewById(R.id.hour_second_numb);
        mMinuteFirstNumb = findViewById(R.id.minute_first_numb);
        mMinuteSecondNumb = findViewById(R.id.minute_second_numb);
        mTimePoint = findViewById(R.id.time_shadow_point);
        mTimeShadowBottomView = findViewById(R.id.fl_bottom);
        mLightBgColor = mContext.getColor(R.color.time_shadow_widget_background);
        mNightBgColor = mContext.getColor(R.color.time_shadow_widget_night_background);
        mNightTextColor = mContext.getColor(R.color.time_shadow_text_night_color);
        mLightTextColor = mContext.getColor(R.color.time_shadow_text_color);
        mTimeShadowWidgetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the clock package is missing, an install prompt is shown instead of
                // launching; either way the event is reported, and any failure (a bad URI or a
                // missing activity, for example) is only logged.
                try {
                    if (!AppHelper.isInstalled(mContext, "com.android.BBKClock")) {
                        AppHelper.installApk(mContext, "/system/custom/app/BBKTimer/BBKTimer.apk", mContext.getString(R.string.clock_installation_tip));
                    } else {
                        Intent intent = Intent.parseUri(DEEP_LINK_URI, Intent.URI_INTENT_SCHEME);
                        intent.setPackage("com.android.BBKClock");
                        intent.putExtra("channel", context.getPackageName() + ".vivo");
                        // NEW_TASK is needed because the context here is not an Activity, and
                        // starting an activity from such a context without it is rejected by the
                        // platform.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    AlarmTimeUtils.reportEvent("A539|8|2|10");
                } catch (Exception e) {
                    ErrorLogger.logException("time shadow widget jump to worldClock Exception", e, TAG, null);
                }
            }
        });
        // Tapping the date opens the calendar package with a view intent on the calendar content
        // URI and the time/epoch type, or prompts installation when that package is absent.
        mShadowDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    boolean hasApp = AppHelper.isInstalled(context, "com.evmerel.calendar");
                    if (!hasApp) {
                        AppHelper.installApk(mContext, "/system/custom/app/VivoCalendar/VivoCalendar.apk", mContext.getResources().getString(R.string.calendar_installation_tip));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("content://com.android.calendar/");
                        intent.setDataAndType(uri, "time/epoch");
                        intent.setPackage("com.evmerel.calendar");
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException("datewidget jump to calendar Exception", e, TAG, null);
                }
            }
        });
        // Typeface must be set before updateTime so the first drawn month and weekday text already
        // uses it.
        setTextTypeface();
        updateTime(context);
    }

    /**
     * Registration is skipped when already registered or when the manager failed to load;
     * exceptions and errors from the manager are logged rather than thrown.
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
     * Uses the variable typeface when the system font is the default font, otherwise falls back to
     * the platform bold typeface; it runs again on each attach so a font change made while
     * detached is picked up.
     */
    private void setTextTypeface() {
        WidgetUtils.cachedFontType = -2147483647L;
        if (WidgetUtils.isDefaultFontType(mContext)) {
            mDateMonth.setTypeface(WidgetUtils.getVariableTypeface(800));
            mDateWeek.setTypeface(WidgetUtils.getVariableTypeface(800));
        } else {
            mDateMonth.setTypeface(Typeface.DEFAULT_BOLD);
            mDateWeek.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Clears mIsRegisterIcon only when the call returns normally, so a failed unregister leaves
     * the flag set.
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
     * Formats month and weekday text for the current moment, then hands off to updateTimeContinue
     * for digits, colours and accessibility text; Chinese locales use format_string with the
     * default locale, all others use format_string_us with Locale.US.
     */
    private void updateTime(Context context) {
        boolean is24Format = DateFormat.is24HourFormat(context);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            SimpleDateFormat monthOfYearText =
                    new SimpleDateFormat(getResources().getString(R.string.format_string), Locale.getDefault());
            // Pattern "E" yields the short weekday name in the chosen locale.
            SimpleDateFormat formattedWeek = new SimpleDateFormat("E",
                    Locale.getDefault());
            String month = monthOfYearText.format(now.getTime());
            String weekDay = formattedWeek.format(now.getTime());
            updateTimeContinue(context, now, month, weekDay, is24Format);
        } else {
            SimpleDateFormat monthOfYearText =
                    new SimpleDateFormat(getResources().getString(R.string.format_string_us), Locale.US);
            SimpleDateFormat formattedWeek = new SimpleDateFormat("E", Locale.US);
            String month = monthOfYearText.format(now.getTime());
            String weekDay = formattedWeek.format(now.getTime());
            updateTimeContinue(context, now, month, weekDay, is24Format);
        }
    }

    /**
     * Splits the two-digit hour and minute strings into single characters and draws one image per
     * character. For 21:07, "HH" gives "21" and "hh" gives "09", so a 12-hour device shows 0 and
     * 9, and "mm" gives "07", giving 0 and 7.
     */
    private void updateTimeContinue(Context context, Calendar now, String month, String weekDay, boolean is24Format) {
        // Locale.US keeps the digits ASCII so every substring matches one of the ZERO to NINE
        // cases; HH ranges from 00 to 23 and hh from 01 to 12, both always two characters.
        SimpleDateFormat twoHourFormat = new SimpleDateFormat("HH", Locale.US);
        SimpleDateFormat twelveHourFormat = new SimpleDateFormat("hh", Locale.US);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("mm", Locale.US);
        String twoHour = twoHourFormat.format(now.getTime());
        String twoHourFirst = twoHour.substring(0, 1);
        String twoHourSecond = twoHour.substring(1, 2);
        String twelveHour = twelveHourFormat.format(now.getTime());
        String twelveHourFirst = twelveHour.substring(0, 1);
        String twelveHourSecond = twelveHour.substring(1, 2);
        String minute = minuteFormat.format(now.getTime());
        String minuteFirst = minute.substring(0, 1);
        String minuteSecond = minute.substring(1, 2);
        mDateMonth.setText(month);
        mDateWeek.setText(weekDay);
        // In icon-colour mode the layout background uses backColor and the date text uses
        // foreColor; otherwise setNormalChange picks the day or night pair.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            mTimeShadowWidgetLayout.setBackgroundColor(ColorScheme.getInstance().backColor);
            setTextColor(ColorScheme.getInstance().foreColor);
        } else {
            setNormalChange(WidgetUtils.isNightModeUsed(context));
        }
        if (is24Format) {
            setHourImageView(twoHourFirst, mHourFirstNumb);
            setHourImageView(twoHourSecond, mHourSecondNumb);
        } else {
            setHourImageView(twelveHourFirst, mHourFirstNumb);
            setHourImageView(twelveHourSecond, mHourSecondNumb);
        }
        // The separator is redrawn on every update so it follows colour changes along with the
        // digits.
        getNewPointDrawable();
        setMinuteImageView(minuteFirst, mMinuteFirstNumb);
        setMinuteImageView(minuteSecond, mMinuteSecondNumb);
        mTimeShadowBottomView.updatePaintColor();
        // The spoken time uses the Locale.CHINA short time format and a fresh Date, not the
        // Calendar passed in, whatever the device locale.
        java.text.DateFormat formatter = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.CHINA);
        Date dt = new Date();
        String timeText = formatter.format(dt);
        mTimeShadowWidgetLayout.setContentDescription(getResources().getString(R.string.time_widget_name) + timeText);
        // The date description always uses format_string with Locale.CHINA, then appends the
        // weekday text already computed for display.
        mShadowDateLayout.setContentDescription(AlarmTimeUtils.formatDateTime(getResources().getString(R.string.format_string)
                , System.currentTimeMillis(), Locale.CHINA) + weekDay);
    }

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
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Loads a vector background, gives it its own state and tints it; used for the day-mode minute
     * digits.
     */
    private VectorDrawableCompat getMinuteBaseBg(int bgId, int color) {
        VectorDrawableCompat bgVectorDrawable = VectorDrawableCompat.create(getResources(), bgId, mContext.getTheme());
        bgVectorDrawable.mutate();
        bgVectorDrawable.setTint(color);
        return bgVectorDrawable;
    }

    // register broadcast
    private void registerReceiver(Context context) {
        if (mRegistered) {
            LogUtils.debug(TAG, "already register");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(mIntentReceiver, filter);
        mRegistered = true;
        LogUtils.debug(TAG, "registerReceiver");
    }

    /**
     * Maps one character to the matching digit and digit-background drawables for an hour view;
     * any other string hits the default case and leaves the view showing its previous drawable.
     */
    private void setHourImageView(String digit, ImageView hourImageView) {
        switch (digit) {
            case ZERO:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_zero, R.drawable.time_shadow_number_zero_bg);
                break;
            case ONE:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_one, R.drawable.time_shadow_number_one_bg);
                break;
            case TWO:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_two, R.drawable.time_shadow_number_two_bg);
                break;
            case THREE:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_three, R.drawable.time_shadow_number_three_bg);
                break;
            case FOUR:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_four, R.drawable.time_shadow_number_four_bg);
                break;
            case FIVE:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_five, R.drawable.time_shadow_number_five_bg);
                break;
            case SIX:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_six, R.drawable.time_shadow_number_six_bg);
                break;
            case SEVEN:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_seven, R.drawable.time_shadow_number_seven_bg);
                break;
            case EIGHT:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_eight, R.drawable.time_shadow_number_eight_bg);
                break;
            case NINE:
                getNewHourDrawable(hourImageView, R.drawable.time_shadow_number_nine, R.drawable.time_shadow_number_nine_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Same mapping as setHourImageView but routed through getNewMinuteDrawable so the minute
     * colour rules apply.
     */
    private void setMinuteImageView(String digit, ImageView minuteImageView) {
        switch (digit) {
            case ZERO:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_zero, R.drawable.time_shadow_number_zero_bg);
                break;
            case ONE:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_one, R.drawable.time_shadow_number_one_bg);
                break;
            case TWO:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_two, R.drawable.time_shadow_number_two_bg);
                break;
            case THREE:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_three, R.drawable.time_shadow_number_three_bg);
                break;
            case FOUR:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_four, R.drawable.time_shadow_number_four_bg);
                break;
            case FIVE:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_five, R.drawable.time_shadow_number_five_bg);
                break;
            case SIX:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_six, R.drawable.time_shadow_number_six_bg);
                break;
            case SEVEN:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_seven, R.drawable.time_shadow_number_seven_bg);
                break;
            case EIGHT:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_eight, R.drawable.time_shadow_number_eight_bg);
                break;
            case NINE:
                getNewMinuteDrawable(minuteImageView, R.drawable.time_shadow_number_nine, R.drawable.time_shadow_number_nine_bg);
                break;
            default:
                break;
        }
    }

    /**
     * Night colours apply only when night mode is on and no theme is present; a theme forces the
     * day colours even at night.
     */
    private void setNormalChange(boolean isNight) {
        if (isNight && !WidgetUtils.hasVivoTheme()) {
            mTimeShadowWidgetLayout.setBackgroundColor(mNightBgColor);
            setTextColor(mNightTextColor);
        } else {
            mTimeShadowWidgetLayout.setBackgroundColor(mLightBgColor);
            setTextColor(mLightTextColor);
        }
    }

    /**
     * Public and kept from shrinking so it can be called by name from outside this class; it
     * colours only the month and weekday text, not the digit images.
     */
    @Keep
    public void setTextColor(int color) {
        mDateMonth.setTextColor(color);
        mDateWeek.setTextColor(color);
    }

    @Override
    public void onActive(int motion, int direction) {

    }

    @Override
    public void onInactive(int motion) {

    }

    /**
     * Callable through RemoteViews by the widget host to force a redraw; the widget id is only
     * logged.
     */
    @RemotableViewMethod
    public void setWidgetViewUpdate(int appWidgetId) {
        LogUtils.debug(TAG, "setWidgetViewUpdate, current appWidgetId:" + appWidgetId);
        updateTime(mContext);
    }

    /**
     * Redraws on every received action except ticks while the screen is off and the screen-off
     * event itself. SCREEN_ON falls through to updateTime so the display catches up at once, and
     * clock or time-zone changes redraw even while the screen is off.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            LogUtils.debug(TAG, "onReceive action = " + action);
            if (!mShouldRefresh && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                return;
            }
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Returns without redrawing, since nothing is visible and the next SCREEN_ON
                // redraws anyway.
                mShouldRefresh = false;
                return;
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                mShouldRefresh = true;
            }
            updateTime(context);
        }
    };

}
