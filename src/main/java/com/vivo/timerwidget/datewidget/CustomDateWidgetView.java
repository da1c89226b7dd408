/*
 * Shows the current month and day as two-digit text on a launcher widget, colors it by a color
 * type and the system icon-color theme, and opens a calendar app when tapped. The constructor
 * inflates the layout, picks the first color type from a launcher preference and draws the date.
 * Attaching to a window redraws, then registers a time-broadcast receiver and a theme icon-color
 * listener; detaching removes both and drops pending main-thread posts. The host drives it through
 * onWidgetStateChange and through RemoteViews calls from DateWidgetProvider. The static
 * mLastVCodeDate ties the daily exposure broadcast sent here to the date the provider stores and
 * pushes back.
 */
package com.vivo.timerwidget.datewidget;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.timerwidget.R;
import com.vivo.timerwidget.utils.ScaleAbleTextView;

import app.common.AppHelper;
import app.common.LogUtils;
import app.common.ColorScheme;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import vivo.app.themeicon.IconColorListener;

@RemoteViews.RemoteView
public class CustomDateWidgetView extends FrameLayout implements IVivoWidgetBase {
    /**
     * Status code whose bundle may carry a new color type under "color_suggested"; any other code
     * except 10 only updates mCurrentStatusCode.
     */
    private static final int COLOR_SUGGESTED = 30;
    private static final String TAG = "CustomDateWidgetView";
    /**
     * Static, so every instance in the process shares it; holds the date key of the last recorded
     * exposure, set only by setVCodeDate and compared with today's key before an exposure
     * broadcast is sent.
     */
    private static String mLastVCodeDate = "";
    private final Context mContext;
    /**
     * Fires on every matching broadcast, including the per-minute tick, but redraws only when the
     * date key differs from mDate, so most ticks do nothing beyond computing the key.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            String currentDate = AlarmTimeUtils.formatDateKey(System.currentTimeMillis());
            if (!mDate.equals(currentDate)) {
                mDate = currentDate;
                updateDate();
                // Logged after the assignment, so currentDate and mDate always print the same
                // value here.
                LogUtils.debug(TAG, "onReceive action = " + action + ",  currentDate is " + currentDate + ",  mDate is " + mDate);
            }
        }
    };
    /**
     * Bound to the main looper so icon-color callbacks and suggested colors reach the views on the
     * UI thread; its queue is cleared in onDetachedFromWindow.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last status code seen, used to drop repeated calls that carry no color type.
     */
    private int mCurrentStatusCode;
    private RelativeLayout mDateLayout;
    private ImageView mImageInterval;
    private IconColorListener mIconColorListener;
    private ThemeIconManager mThemeIconManager;
    private ScaleAbleTextView mTvDay;
    private ScaleAbleTextView mTvMonth;
    private boolean mRegistered = false;
    private String mDate = "";
    /**
     * updateDateColor handles only the four *_have_shadow / *_no_shadow values; any other value
     * leaves colors and the separator image unchanged.
     */
    private String mColorType = "white_no_shadow";
    /**
     * Set only after a successful listener registration, so a failed or skipped attempt is retried
     * on the next attach.
     */
    private boolean mCustomDateRegisterIcon = false;

    public CustomDateWidgetView(Context context) {
        this(context, null);
    }

    public CustomDateWidgetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDateWidgetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initDateWidgetView(context);
    }

    /**
     * The views must be found before updateDate runs, since it and updateDateColor use them
     * without null checks; the color type is read first so the first draw already uses it.
     */
    private void initDateWidgetView(final Context context) {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.date_widget_layout, this, true);
        mTvMonth = findViewById(R.id.date_month);
        mTvDay = findViewById(R.id.date_day);
        mImageInterval = findViewById(R.id.date_interval);
        mDateLayout = findViewById(R.id.date_widget);
        // If the calendar package is missing, an install of the bundled APK starts with a tip;
        // otherwise the calendar opens on its content URI with the "time/epoch" type. The event is
        // reported on both paths and any exception is only logged.
        mDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!AppHelper.isInstalled(context, "com.evmerel.calendar")) {
                        AppHelper.installApk(mContext, "/system/custom/app/VivoCalendar/VivoCalendar.apk",
                                mContext.getResources().getString(R.string.calendar_installation_tip));
                    } else {
                        Intent calendarIntent = new Intent(Intent.ACTION_VIEW);
                        calendarIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Needed because the context may not be an Activity, and starting an
                        // activity from a non-Activity context requires a new task.
                        calendarIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.parse("content://com.android.calendar/");
                        calendarIntent.setDataAndType(uri, "time/epoch");
                        calendarIntent.setPackage("com.evmerel.calendar");
                        context.startActivity(calendarIntent);
                    }
                    AlarmTimeUtils.reportEvent("A539|8|1|10");
                } catch (Exception e) {
                    ErrorLogger.logException("datewidget jump to calendar Exception", e, TAG, null);
                }
            }
        });
        // Error is caught as well as Exception so a theme framework that is absent or fails does
        // not stop the widget from being built; colors then fall back to the fixed resources.
        try {
            initThemeIconManager();
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "initThemeIconManager error or Exception " + e, null);
        }
        initColorType(context.getApplicationContext());
        updateDate();
    }

    /**
     * Creates the manager and listener once, then copies the theme's current colors into the
     * shared ColorScheme so the first draw uses them before any change event. The listener is only
     * registered later, in registerIconColorObserver.
     */
    private void initThemeIconManager() {
        if (mThemeIconManager == null) {
            mThemeIconManager = ThemeIconManager.getInstance();
        }
        if (mIconColorListener == null) {
            mIconColorListener = new IconColorListener() {
                @Override
                public void onIconColorChanged(int iconColorMode, int backColor, int foreColor,
                                               int averageColorRGB, boolean isBackColorBright, boolean isNeedReload) {
                    ColorScheme.getInstance().colorMode = iconColorMode;
                    ColorScheme.getInstance().foreColor = foreColor;
                    ColorScheme.getInstance().isBackColorBright = isBackColorBright;
                    ColorScheme.getInstance().backColor = backColor;
                    // The change is posted to the main handler rather than applied in place, so
                    // view updates run on the UI thread whatever thread delivers the callback.
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateDateColor();
                            }
                        });
                    }
                }
            };
        }
        ColorScheme.getInstance().colorMode = mThemeIconManager.getIconColorMode();
        ColorScheme.getInstance().foreColor = mThemeIconManager.getIconForeColor();
        ColorScheme.getInstance().isBackColorBright = mThemeIconManager.getIconIsBackColorBright();
        ColorScheme.getInstance().backColor = mThemeIconManager.getIconBackColor();
    }

    /**
     * Called on every attach; the flag prevents a second registration of the same listener, and it
     * stays false when the manager is null or registration throws.
     */
    private void registerIconColorObserver() {
        if (mCustomDateRegisterIcon) {
            LogUtils.debug(TAG, "already registerIconColorObserver");
            return;
        }
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.registerIconColorChangeListener(mIconColorListener);
                mCustomDateRegisterIcon = true;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "registerSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * "white" gives white text with a dark shadow; any other value gives light_wallpaper_color
     * text with a white shadow. A radius of 4 with no offset draws the shadow, and radius 0 clears
     * it.
     */
    private void setDateColor(String colorType, boolean hasShadow) {
        if ("white".equals(colorType)) {
            mTvMonth.setTextColor(mContext.getColor(R.color.white));
            mTvDay.setTextColor(mContext.getColor(R.color.white));
            if (hasShadow) {
                mTvMonth.setShadowLayer(4, 0, 0, mContext.getColor(R.color.date_black_shadow_color));
                mTvDay.setShadowLayer(4, 0, 0, mContext.getColor(R.color.date_black_shadow_color));
            } else {
                mTvMonth.setShadowLayer(0, 0, 0, 0);
                mTvDay.setShadowLayer(0, 0, 0, 0);
            }
        } else {
            mTvMonth.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            mTvDay.setTextColor(mContext.getColor(R.color.light_wallpaper_color));
            if (hasShadow) {
                mTvMonth.setShadowLayer(4, 0, 0, mContext.getColor(R.color.shadow_color_white));
                mTvDay.setShadowLayer(4, 0, 0, mContext.getColor(R.color.shadow_color_white));
            } else {
                mTvMonth.setShadowLayer(0, 0, 0, 0);
                mTvDay.setShadowLayer(0, 0, 0, 0);
            }
        }
    }

    /**
     * The flag is cleared only when unregistering succeeds, and onDetachedFromWindow calls this
     * only while the flag is set.
     */
    private void unregisterIconColorObserver() {
        try {
            if (mThemeIconManager != null) {
                mThemeIconManager.unregisterIconColorChangeListener(mIconColorListener);
                mCustomDateRegisterIcon = false;
            }
        } catch (Error | Exception e) {
            LogUtils.error(TAG, "unregisterSystemColorObserver error or Exception " + e, null);
        }
    }

    /**
     * Each case first sets the separator image and base text colors, then, when icon coloring is
     * on, overrides text and image with one theme color. Black types take foreColor on a bright
     * background, white types take backColor; e.g. white_no_shadow with isBackColorBright true
     * uses backColor.
     */
    private void updateDateColor() {
        boolean isIconThemeActive = ColorScheme.getInstance().isIconColorEnabled();
        switch (mColorType) {
            case "black_have_shadow":
                mImageInterval.setImageResource(R.drawable.ic_date_interval_black);
                setDateColor("black", true);
                if (isIconThemeActive) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeDateColor(ColorScheme.getInstance().foreColor, mImageInterval);
                    } else {
                        changeDateColor(ColorScheme.getInstance().backColor, mImageInterval);
                    }
                    break;
                }
                break;
            case "white_have_shadow":
                mImageInterval.setImageResource(R.drawable.date_interval_white);
                setDateColor("white", true);
                if (isIconThemeActive) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeDateColor(ColorScheme.getInstance().backColor, mImageInterval);
                    } else {
                        changeDateColor(ColorScheme.getInstance().foreColor, mImageInterval);
                    }
                    break;
                }
                break;
            case "black_no_shadow":
                mImageInterval.setImageResource(R.drawable.vd_date_interval_black);
                setDateColor("black", false);
                if (isIconThemeActive) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeDateColor(ColorScheme.getInstance().foreColor, mImageInterval);
                    } else {
                        changeDateColor(ColorScheme.getInstance().backColor, mImageInterval);
                    }
                    break;
                }
                break;
            case "white_no_shadow":
                mImageInterval.setImageResource(R.drawable.vd_date_interval_white);
                setDateColor("white", false);
                if (isIconThemeActive) {
                    if (ColorScheme.getInstance().isBackColorBright) {
                        changeDateColor(ColorScheme.getInstance().backColor, mImageInterval);
                    } else {
                        changeDateColor(ColorScheme.getInstance().foreColor, mImageInterval);
                    }
                    break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * mutate() comes before setTint so the tint stays on this image's drawable and does not spread
     * to other drawables from the same resource that share its constant state.
     */
    private void changeDateColor(int color, ImageView imageView) {
        mTvMonth.setTextColor(color);
        mTvDay.setTextColor(color);
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.mutate();
            drawable.setTint(color);
        }
    }

    /**
     * A missing key reads as false, keeping the default white_no_shadow; only a stored true
     * switches to black_no_shadow.
     */
    private void initColorType(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.evmerel.launcher2.prefs", Context.MODE_PRIVATE);
        Boolean isWhiteStyle = prefs.getBoolean("KEY_WALLPAPER_WHITESTYLE", false);
        if (isWhiteStyle) {
            mColorType = "black_no_shadow";
        }
    }

    /**
     * The four actions cover midnight rollover, time zone change, manual time change and the
     * minute tick; all go to mIntentReceiver, which filters by date key.
     */
    private void registerReceiver(Context context) {
        if (mRegistered) {
            LogUtils.debug(TAG, "already register");
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_DATE_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            context.registerReceiver(mIntentReceiver, filter);
            mRegistered = true;
            LogUtils.debug(TAG, "registerReceiver");
        }
    }

    /**
     * Each step is guarded by its flag, so detaching without a prior attach is a no-op;
     * mRegistered stays true if unregistering throws.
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
        if (mCustomDateRegisterIcon) {
            unregisterIconColorObserver();
        }
        // Removes queued updateDateColor posts so none run on a detached view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the default locale; e.g. 5 March gives "03" and
     * "05". The content description joins the widget name with the date formatted by format_string
     * in Locale.CHINA, and colors are reapplied last.
     */
    private void updateDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM", Locale.US);
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd", Locale.US);
        String month = monthDateFormat.format(calendar.getTime());
        String day = dayDateFormat.format(calendar.getTime());
        mTvMonth.setText(month);
        mTvDay.setText(day);
        mDateLayout.setContentDescription(getResources().getString(R.string.date_widget_name)
                + AlarmTimeUtils.formatDateTime(getResources().getString(R.string.format_string), System.currentTimeMillis(), Locale.CHINA));
        updateDateColor();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Redrawn before the receiver is registered so a date change that happened while detached
        // shows at once.
        updateDate();
        registerReceiver(mContext);
        registerIconColorObserver();
    }

    @Override
    public void updateWidgetId(int appWidgetId) {
    }

    /**
     * A repeat of the current status code is ignored unless the bundle carries a color type, so a
     * color suggestion always gets through.
     */
    @Override
    @SuppressLint("SwitchIntDef")
    public void onWidgetStateChange(int statusCode, Bundle bundle) {
        LogUtils.debug(TAG, "onWidgetStateChange statusCode:" + statusCode);
        String colorType = null;
        if (bundle != null) {
            colorType = bundle.getString("color_suggested");
        }
        if (mCurrentStatusCode == statusCode && colorType == null) {
            return;
        }
        mCurrentStatusCode = statusCode;
        long now = System.currentTimeMillis();
        switch (statusCode) {
            case 10:
                // Widget exposed: ask the provider to record the exposure once per day
                if (!mLastVCodeDate.equals(AlarmTimeUtils.formatDateKey(now))) {
                    // Sent explicitly to DateWidgetProvider, which stores the date and sends it
                    // back through setVCodeDate; that updates mLastVCodeDate and stops further
                    // broadcasts for the day.
                    Intent intent = new Intent();
                    intent.setAction("com.vivo.timerwidget.action.WIDGET_EXPOSE_VCODE");
                    intent.putExtra("expose_time", now);
                    intent.setPackage("com.vivo.timerwidget");
                    ComponentName cn = new ComponentName(mContext, DateWidgetProvider.class);
                    intent.setComponent(cn);
                    mContext.sendBroadcast(intent);
                }
                break;
            case COLOR_SUGGESTED:
                // A null or unchanged color type is ignored; a new one is stored at once, and
                // redrawing is posted to the main handler.
                if (colorType != null && !colorType.equals(mColorType)) {
                    mColorType = colorType;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateDateColor();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        return null;
    }

    @Override
    public void onWidgetColorChange(String configName, Bundle extras) {
    }

    @RemotableViewMethod
    public void setVCodeDate(String date) {
        mLastVCodeDate = date;
    }

    /**
     * Reached through RemoteViews on each provider update; the widget id is only logged, and the
     * call redraws date and colors.
     */
    @RemotableViewMethod
    public void setWidgetViewUpdate(int appWidgetId) {
        LogUtils.debug(TAG, "setWidgetViewUpdate, current appWidgetId:" + appWidgetId);
        updateDate();
    }
}
