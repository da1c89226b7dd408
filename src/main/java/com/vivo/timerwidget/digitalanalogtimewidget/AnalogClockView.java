/*
 * Draws an analog clock face as a custom View: a plate bitmap, hour and minute hands as rounded
 * bars standing just outside the plate's rim, and a sun or moon that circles inside the plate once
 * per day. updatePaneTime is the entry point. It stores the time as minutes since midnight,
 * derives the angles and a left, center or right pane position, and picks tints from ColorScheme
 * or from resource colors. Two animations share the drawing state. A position change slides and
 * swells the hands while the plate fades out and back in at the new center. A day/night switch
 * turns the plate and body about the Y axis through ObjectAnimator properties. onDraw reads the
 * snapshot fields only while the matching started flag is set.
 */
package com.vivo.timerwidget.digitalanalogtimewidget;

import common.ReflectUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.PathInterpolator;

import androidx.annotation.Keep;

import com.vivo.timerwidget.R;

import app.common.ColorScheme;
import app.common.LogUtils;
import app.common.TimeOfDayUtils;
import app.common.WidgetUtils;

import java.util.Calendar;

public class AnalogClockView extends View {
    private static final String TAG = "AnalogClockView";
    /**
     * Minute hand rotation in degrees clockwise from twelve, 6 per minute.
     */
    private float mMinuteAngle = 0;
    /**
     * Hour hand rotation, 0.5 degrees per minute; hours past 12 give angles past 360, which rotate
     * to the same place.
     */
    private float mHourAngle = 0;
    /**
     * Orbit position of the sun or moon, 0.25 degrees per minute, so it makes one full turn per
     * 1440 minutes.
     */
    private float mAngleSunOrMoon = 0;
    private int mHourHandColor;
    private int mMinuteHandColor;
    private Paint mPaint;
    private Paint mHourPaint;
    private Paint mMinutePaint;
    private int mHandNormalPadding;
    private int mHandShrinkPadding;
    /**
     * Gap between the plate's rim and the inner end of each hand. It holds the normal padding at
     * the center position and the shrink padding at either side, and updatePositionData sets it.
     */
    private int mCurrentHandPadding;
    /**
     * Horizontal shift of the whole clock at the left or right position.
     */
    private int mPaneOffset;
    private int mWidth;
    private int mHeight;
    private RectF mMinuteHandRect;
    private RectF mHourHandRect;
    private float mCenterX;
    private float mCenterY;
    /**
     * Plate alpha on the 0-255 scale; the day/night switch also animates it through
     * setClockPlateAlpha.
     */
    private int mClockPlateAlpha;
    /**
     * Becomes the display density in init; dp2px and setDegrees both read it.
     */
    private float mScale = 1f;
    private Camera mDayNightCamera;
    private Matrix mDayNightMatrix;
    private Matrix mHourHandMatrix;
    private Matrix mMinuteHandMatrix;
    /**
     * Current Y-axis turn of the plate and body during a day/night switch; 0 when idle.
     */
    private float mDegrees = 0f;
    private boolean mShowSun;
    /**
     * False from the switch's start until the first fade-out ends. While it is false the outgoing
     * body is drawn, and afterwards the incoming one.
     */
    private boolean mSunMoonSwitch;
    private AnimatorSet mDayNightAnimatorSet;
    private boolean mDayNightAnimatorStarted = false;
    private boolean mPositionAnimatorStarted;
    private Bitmap mSun;
    private Bitmap mBaseSun;
    private Bitmap mMoon;
    private Bitmap mSymmetricMoon;
    private Bitmap mSymmetricBaseMoon;
    private Bitmap mBaseMoon;
    private Bitmap mClockPlate;
    private Bitmap mSimpleDayClockPlate;
    private Bitmap mBaseClockPlate;
    private Paint mClockPlatePaint;
    private Context mContext;
    private int mHourHandStartColor;
    private int mHourHandEndColor;
    private int mMinuteHandStartColor;
    private int mMinuteHandEndColor;
    private int mClockPlateStartAlpha;
    private int mClockPlateEndAlpha;
    private float mMinuteHandWidth;
    private float mMinuteHandHeight;
    private float mHourHandWidth;
    private float mHourHandHeight;
    private int mHourHandCorner;
    private int mMinuteHandCorner;
    private int mHourHandWhiteColor;
    private int mHourHandBlackColor;
    private int mMinuteHandWhiteColor;
    private int mMinuteHandBlackColor;
    private int mInitialAlpha;
    /**
     * The numeric order matters: startPositionChangeAnimation multiplies the difference of two
     * positions by mPaneOffset to get the slide direction.
     */
    private static final int POSITION_CENTER = 1;
    private static final int POSITION_RIGHT = 2;
    private static final int POSITION_LEFT = 0;
    private int mPosition;
    /**
     * Last shown time as minutes since midnight, 0 to 1439.
     */
    private int mTime;
    /**
     * Snapshot values the position animation writes and drawClockHand, drawClockPlate and
     * drawSunOrMoon read while mPositionAnimatorStarted is true.
     */
    private float mMinuteTempAngle;
    private float mMinuteTempCenterX;
    private float mMinuteTempPadding;
    private float mMinuteTempScale;
    private float mHourTempAngle;
    private float mHourTempCenterX;
    private float mHourTempPadding;
    private float mHourTempScale;
    private float mPlateTempAlpha;
    private float mPlateTempCenterX;
    /**
     * 77 of 255 is about 30 percent; the night value of 15 is about 6 percent.
     */
    private static final int DAY_CLOCK_PLATE_ALPHA = 77;
    private static final int NIGHT_CLOCK_PLATE_ALPHA = 15;
    /**
     * Any saturation below this counts as zero in simpleNightChange.
     */
    private static final float EPSILON = 0.000001f;

    public AnalogClockView(Context context) {
        this(context, null);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seeded from the clock so the first updatePaneTime can detect a one-minute step.
        mTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        mShowSun = TimeOfDayUtils.isDaytime();
        // Density must be known before initConstantValues because dp2px reads it; mShowSun must be
        // set before it too, since it picks the starting colors and plate alpha.
        mScale = mContext.getResources().getDisplayMetrics().density;
        initConstantValues();
        // Runs after the constants because the paints take the hand colors and plate alpha chosen
        // there.
        initPaint();
        initBitmap();
        initCameraMatrix();
        // A new Paint starts fully opaque, so both alphas start at 255; drawSunOrMoon restores
        // mInitialAlpha after each draw.
        mTransformAlpha = mInitialAlpha = mPaint.getAlpha();
        mPosition = getPosition(mTime);
        // mCurrentHandPadding is still 0 here because onSizeChanged has not run yet. drawClockHand
        // resets both rectangles on every draw, so these are only starting values.
        mMinuteHandRect = new RectF(-mMinuteHandWidth / 2, -mMinuteHandHeight - mCurrentHandPadding - mClockPlate.getHeight() / 2f,
                mMinuteHandWidth / 2, -mCurrentHandPadding - mClockPlate.getHeight() / 2f);
        mHourHandRect = new RectF(-mHourHandWidth / 2, -mHourHandHeight - mCurrentHandPadding - mClockPlate.getHeight() / 2f,
                mHourHandWidth / 2, -mCurrentHandPadding - mClockPlate.getHeight() / 2f);
    }

    private void initConstantValues() {
        mPaneOffset = dp2px(7f);
        mHandNormalPadding = dp2px(6f);
        mHandShrinkPadding = dp2px(4f);
        mHourHandCorner = dp2px(2.5f);
        mMinuteHandCorner = dp2px(2f);
        mMinuteHandWidth = mContext.getResources().getDimension(R.dimen.minute_hand_width);
        mMinuteHandHeight = mContext.getResources().getDimension(R.dimen.minute_hand_height);
        mHourHandWidth = mContext.getResources().getDimension(R.dimen.hour_hand_width);
        mHourHandHeight = mContext.getResources().getDimension(R.dimen.hour_hand_height);
        mHourHandWhiteColor = mContext.getColor(R.color.hourhand_normal_background_color);
        mHourHandBlackColor = mContext.getColor(R.color.hourhand_night_background_color);
        mMinuteHandWhiteColor = mContext.getColor(R.color.minutehand_normal_background_color);
        mMinuteHandBlackColor = mContext.getColor(R.color.minutehand_night_background_color);
        mHourHandColor = mShowSun ? mHourHandWhiteColor : mHourHandBlackColor;
        mMinuteHandColor = mShowSun ? mMinuteHandWhiteColor : mMinuteHandBlackColor;
        mClockPlateAlpha = mShowSun ? DAY_CLOCK_PLATE_ALPHA : NIGHT_CLOCK_PLATE_ALPHA;
    }

    private int dp2px(float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For 7dp at density 2.75,
        // 19.25 + 0.5 = 19.75 gives 19; at density 3, 21.5 gives 21.
        return (int)(dpValue * mScale + 0.5f);
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mHourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHourPaint.setStyle(Paint.Style.FILL);
        mHourPaint.setColor(mHourHandColor);
        mMinutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinutePaint.setStyle(Paint.Style.FILL);
        mMinutePaint.setColor(mMinuteHandColor);
        mClockPlatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClockPlatePaint.setAlpha(mClockPlateAlpha);
    }

    private void initBitmap() {
        // The untinted base bitmaps are kept beside the working copies so updateViewValues can
        // restore them after ColorScheme tints.
        mSun = mBaseSun = getBitmapFromVectorDrawable(mContext, R.drawable.sun_analogclock, 0, 0, 0, false);
        mMoon = mBaseMoon = getBitmapFromVectorDrawable(mContext, R.drawable.moon, 0, 0, 0, false);
        mSymmetricMoon = mSymmetricBaseMoon = getSymmetricBitmap(mBaseMoon);
        mClockPlate = mBaseClockPlate = getBitmapFromVectorDrawable(mContext, R.drawable.clock_plate, 0, 0, 0, false);
    }

    private void initCameraMatrix() {
        mDayNightCamera = new Camera();
        mDayNightMatrix = new Matrix();
        mHourHandMatrix = new Matrix();
        mMinuteHandMatrix = new Matrix();
    }

    /**
     * Seeds every snapshot with the current state. Frames drawn before an animator first updates,
     * such as during the hour set's 160 ms delay, then show the clock unchanged.
     */
    private void initPositionAnimatorData() {
        mMinuteTempCenterX = mCenterX;
        mMinuteTempAngle = mMinuteAngle;
        mMinuteTempScale = 1;
        mMinuteTempPadding = mCurrentHandPadding;
        mHourTempCenterX = mCenterX;
        mHourTempAngle = mHourAngle;
        mHourTempScale = 1;
        mHourTempPadding = mCurrentHandPadding;
        mPlateTempAlpha = 1;
        mPlateTempCenterX = mCenterX;
    }

    /**
     * Restores the untinted bitmaps and resource colors. System night mode forces the night plate
     * alpha and dark hand colors regardless of mShowSun, unless the theme check in WidgetUtils
     * returns true; otherwise mShowSun picks them.
     */
    private void updateViewValues() {
        mSun = mBaseSun;
        mMoon = mBaseMoon;
        mClockPlate = mBaseClockPlate;
        mSimpleDayClockPlate = mBaseClockPlate;
        mSymmetricMoon = mSymmetricBaseMoon;
        boolean isNightMode = WidgetUtils.isNightModeUsed(mContext) && !WidgetUtils.hasVivoTheme();
        mClockPlateAlpha = isNightMode ? NIGHT_CLOCK_PLATE_ALPHA : (mShowSun ? DAY_CLOCK_PLATE_ALPHA : NIGHT_CLOCK_PLATE_ALPHA);
        mHourHandColor = isNightMode ? mHourHandBlackColor : (mShowSun ? mHourHandWhiteColor : mHourHandBlackColor);
        mMinuteHandColor = isNightMode ? mMinuteHandBlackColor : (mShowSun ? mMinuteHandWhiteColor : mMinuteHandBlackColor);
        mClockPlatePaint.setAlpha(mClockPlateAlpha);
        mHourPaint.setColor(mHourHandColor);
        mMinutePaint.setColor(mMinuteHandColor);
    }

    /**
     * Applies ColorScheme tints for the day body. isDay picks foreColor for the sun and hour hand,
     * and mainColor otherwise; the plate and minute hand both take backColor. When the sun is not
     * yet showing, mShowSun flips to true and startSunMoonSwitchAnimation blends from the current
     * colors and alpha to these.
     */
    private void simpleWhiteChange(boolean isDay) {
        final int plateColor = ColorScheme.getInstance().backColor;
        final int nightSunColor = ColorScheme.getInstance().mainColor;
        final int daySunColor = ColorScheme.getInstance().foreColor;

        int sunColor = isDay ? daySunColor : nightSunColor;
        int plateMoonColor = isDay ? daySunColor : nightSunColor;
        mSun = getBitmapFromVectorDrawable(mContext, R.drawable.sun_analogclock, sunColor, 0, 0, true);
        mSimpleDayClockPlate = getBitmapFromVectorDrawable(mContext, R.drawable.clock_plate, plateColor, 0, 0, true);

        // Already in day: tint in place without animating.
        if (mShowSun) {
            mClockPlateAlpha = DAY_CLOCK_PLATE_ALPHA;
            mClockPlatePaint.setAlpha(DAY_CLOCK_PLATE_ALPHA);
            mMoon = getBitmapFromVectorDrawable(mContext, R.drawable.moon, sunColor, 0, 0, true);
            mClockPlate = mSimpleDayClockPlate;

            mHourHandColor = plateMoonColor;
            mMinuteHandColor = plateColor;
            mHourPaint.setColor(mHourHandColor);
            mMinutePaint.setColor(mMinuteHandColor);
            invalidate();
        } else {
            mShowSun = true;
            mSymmetricMoon = getSymmetricBitmap(mMoon);
            // The start values are the colors on screen now. drawClockPlate swaps in
            // mSimpleDayClockPlate once the turn passes -90 degrees.
            mHourHandStartColor = mHourHandColor;
            mMinuteHandStartColor = mMinuteHandColor;
            mClockPlateStartAlpha = mClockPlateAlpha;
            mHourHandEndColor = plateMoonColor;
            mMinuteHandEndColor = plateColor;
            mClockPlateEndAlpha = DAY_CLOCK_PLATE_ALPHA;
            startSunMoonSwitchAnimation();
        }
    }

    /**
     * Applies ColorScheme tints for the night body. A single moonColor tints the moon and the hour
     * hand, and the minute hand takes its night resource color.
     */
    private void simpleNightChange() {
        final int plateColor = ColorScheme.getInstance().backColor;
        final int daySunColor = ColorScheme.getInstance().foreColor;
        final int nightSunColor = ColorScheme.getInstance().mainColor;
        float[] hsv = new float[3];
        Color.colorToHSV(daySunColor, hsv);
        float brightness = hsv[2];
        Color.colorToHSV(nightSunColor, hsv);
        float saturation = hsv[1];
        // White keeps its color unless the second color is saturated; dark colors fall back to the plate color
        int moonColor = daySunColor == Color.WHITE ?
                (saturation < EPSILON ? daySunColor : nightSunColor) :
                (brightness * 100 >= 50 ? daySunColor : plateColor);
        // Example: with foreColor 0xFF808080 the HSV value is 128/255, about 0.502, so 50.2 >= 50
        // picks foreColor; 0xFF404040 gives about 25.1 and falls back to backColor.
        Bitmap moon = getBitmapFromVectorDrawable(mContext, R.drawable.moon, moonColor, 0, 0, true);
        // Set before branching, so the new moon is used both by the animated switch and by the
        // in-place update.
        mMoon = moon;
        // Day to night: the switch blends from the current colors, and drawClockPlate swaps back
        // to the base plate past -90 degrees because mShowSun is now false.
        if (mShowSun) {
            mShowSun = false;
            mSymmetricMoon = getSymmetricBitmap(moon);
            mHourHandStartColor = mHourHandColor;
            mMinuteHandStartColor = mMinuteHandColor;
            mClockPlateStartAlpha = mClockPlateAlpha;
            mHourHandEndColor = moonColor;
            mMinuteHandEndColor = mMinuteHandBlackColor;
            mClockPlateEndAlpha = NIGHT_CLOCK_PLATE_ALPHA;
            startSunMoonSwitchAnimation();
        } else {
            // Already night: the sun is retinted too, and the plate, its alpha and the hand colors
            // are applied at once.
            mSun = getBitmapFromVectorDrawable(mContext, R.drawable.sun_analogclock, moonColor, 0, 0, true);
            mClockPlateAlpha = NIGHT_CLOCK_PLATE_ALPHA;
            mClockPlatePaint.setAlpha(NIGHT_CLOCK_PLATE_ALPHA);
            mClockPlate = mBaseClockPlate;
            mHourHandColor = moonColor;
            mMinuteHandColor = mMinuteHandBlackColor;
            mMinutePaint.setColor(mMinuteHandColor);
            mHourPaint.setColor(mHourHandColor);
            invalidate();
        }
    }

    /**
     * Sets the hand padding and horizontal center for a position. mWidth comes from onSizeChanged,
     * so before that the center is computed from 0. With a 21px offset and a width of 300, right
     * gives 171 and left gives 129.
     */
    private void updatePositionData(int position) {
        switch (position) {
            case POSITION_CENTER:
                mCurrentHandPadding = mHandNormalPadding;
                mCenterX = mWidth / 2f;
                break;
            case POSITION_RIGHT:
                mCurrentHandPadding = mHandShrinkPadding;
                mCenterX = mWidth / 2f + mPaneOffset;
                break;
            case POSITION_LEFT:
                mCurrentHandPadding = mHandShrinkPadding;
                mCenterX = mWidth / 2f - mPaneOffset;
                break;
        }
    }

    private int getPosition(int time) {
        // Bands: left for 91-270 and 811-990, right for 451-630 and 1171-1350, center otherwise.
        // Every boundary lies between center and one side; for example, 450 (07:30) is center and
        // 451 is right.
        return (time >= 451 && time <= 630 || time >= 1171 && time <= 1350) ?
                POSITION_RIGHT : ((time >= 91 && time <= 270 || time >= 811 && time <= 990) ? POSITION_LEFT : POSITION_CENTER);
    }

    /**
     * Runs three sets at once. The minute set slides the hands one pane offset from the old center
     * while turning them one minute forward and swelling them to 1.2. It then shrinks them back
     * while the padding changes. The hour set does the same 160 ms later with a half-degree turn.
     * The plate set fades the plate and body out, holds them hidden, then fades them in. The hour
     * set ends last, at 887 ms, so only it clears mPositionAnimatorStarted.
     */
    private void startPositionChangeAnimation(int preposition, int newposition) {
        if (preposition == newposition) {
            return;
        }
        initPositionAnimatorData();
        final float oldCenterX = mCenterX;
        final int oldPadding = mCurrentHandPadding;
        final float oldMinuteAngle = mMinuteAngle;
        final float oldHourAngle = mHourAngle;
        // Positions on both sides of a boundary are adjacent, so this is plus or minus
        // mPaneOffset. Center to right is (2 - 1) * offset and right to center is (1 - 2) *
        // offset, matching the shift updatePositionData applies.
        final int newpadding = (newposition - preposition) * mPaneOffset;
        // The padding ends at oldPadding + deltaPadding. Center to right at density 3: old 18,
        // initPadding 12, finalPadding 18, delta -6, ending at 12, the shrink value. Toward center
        // the sign flips and it ends at the normal padding.
        final int initPadding = newposition == POSITION_CENTER ? mHandNormalPadding : mHandShrinkPadding;
        final int finalPadding = newposition == POSITION_CENTER ? mHandShrinkPadding : mHandNormalPadding;
        final int deltaPadding = initPadding - finalPadding;
        AnimatorSet minutePositionAnim;
        minutePositionAnim = new AnimatorSet();
        ValueAnimator v1 = ValueAnimator.ofFloat(0.0f, 1.0f);
        v1.setInterpolator(new PathInterpolator(0.17f, 0.16f, 0.42f, 1.0f));
        v1.setDuration(310);
        v1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float)valueAnimator.getAnimatedValue();
                mMinuteTempCenterX = oldCenterX + newpadding * fraction;
                // The caller only animates a one-minute step, so the old angle plus 6 lands on the
                // new minute angle; the hour set below adds 0.5 instead.
                mMinuteTempAngle = oldMinuteAngle + 6 * fraction;
                mMinuteTempScale = 1.0f + 0.2f * fraction;
                invalidate();
            }
        });
        ValueAnimator v2 = ValueAnimator.ofFloat(1.0f, 0.0f);
        v2.setInterpolator(new PathInterpolator(0.28f, 0.22f, 0.26f, 1.0f));
        v2.setDuration(417);
        v2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float)valueAnimator.getAnimatedValue();
                mMinuteTempScale = 1.0f + 0.2f * fraction;
                // fraction runs from 1 to 0 here, so the padding moves toward oldPadding +
                // deltaPadding as the scale returns to 1.
                mMinuteTempPadding = oldPadding + (1.0f - fraction) * deltaPadding;
                invalidate();
            }
        });
        minutePositionAnim.playSequentially(v1, v2);

        AnimatorSet hourPositionAnim;
        hourPositionAnim = new AnimatorSet();
        ValueAnimator v3 = ValueAnimator.ofFloat(0.0f, 1.0f);
        v3.setInterpolator(new PathInterpolator(0.17f, 0.16f, 0.42f, 1.0f));
        v3.setDuration(310);
        v3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float)valueAnimator.getAnimatedValue();
                mHourTempCenterX = oldCenterX + newpadding * fraction;
                mHourTempAngle = oldHourAngle + 0.5f * fraction;
                mHourTempScale = 1.0f + 0.2f * fraction;
                invalidate();
            }
        });
        ValueAnimator v4 = ValueAnimator.ofFloat(1.0f, 0.0f);
        v4.setInterpolator(new PathInterpolator(0.28f, 0.22f, 0.26f, 1.0f));
        v4.setDuration(417);
        v4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float)valueAnimator.getAnimatedValue();
                mHourTempScale = 1.0f + 0.2f * fraction;
                mHourTempPadding = oldPadding + (1.0f - fraction) * deltaPadding;
                invalidate();
            }
        });
        // The hour hand trails the minute hand by 160 ms; its snapshot holds the seeded values
        // until v3 first updates.
        hourPositionAnim.setStartDelay(160);
        hourPositionAnim.playSequentially(v3, v4);
        // Clearing the flag on end or cancel returns drawing to the live fields, which
        // updatePaneTime has already moved to the new position.
        hourPositionAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPositionAnimatorStarted = false;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mPositionAnimatorStarted = false;
                invalidate();
            }
        });

        AnimatorSet plateAlphaanim;
        plateAlphaanim = new AnimatorSet();
        ValueAnimator v5 = ValueAnimator.ofFloat(1.0f, 0.0f);
        v5.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.38f, 1.0f));
        v5.setDuration(217);
        v5.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPlateTempAlpha = (Float)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator v6 = ValueAnimator.ofFloat(0.0f, 1.0f);
        v6.setInterpolator(new PathInterpolator(0.33f, 0.0f, 0.38f, 1.0f));
        v6.setDuration(320);
        // v5 leaves the alpha at 0 after 217 ms, and this delay keeps the plate hidden until 350
        // ms.
        v6.setStartDelay(350);
        v6.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Read at start, after updatePaneTime has called updatePositionData, so the plate
                // and body reappear at the new center while still invisible.
                mPlateTempCenterX = mCenterX;
            }
        });
        v6.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mPlateTempAlpha = (Float)valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        plateAlphaanim.playTogether(v6, v5);

        // Set before starting, so draws during the start delays use the seeded snapshots.
        mPositionAnimatorStarted = true;
        hourPositionAnim.start();
        minutePositionAnim.start();
        plateAlphaanim.start();
    }

    /**
     * Each hand is a rounded bar drawn in a frame translated to its center and rotated by its
     * angle. The bar spans outward from plate radius plus padding by the hand's height, so it
     * stands just beyond the rim, pointing along the angle. Hands are drawn before onDraw applies
     * the day/night matrix, so they never turn with the plate.
     */
    private void drawClockHand(Canvas canvas) {
        float clockPlateRadius = mClockPlate.getWidth() / 2f;
        float centerX = mCenterX;
        float centerXHour = mCenterX;
        float centerY = mCenterY;
        float angleMinute = mMinuteAngle;
        float angleHour = mHourAngle;
        float minuteHandStart = -(mCurrentHandPadding + clockPlateRadius);
        float hourHandStart = -(mCurrentHandPadding + clockPlateRadius);
        float minuteHandEnd = minuteHandStart - mMinuteHandHeight;
        float hourHandEnd = hourHandStart - mHourHandHeight;

        mMinuteHandMatrix.reset();
        mHourHandMatrix.reset();
        mMinuteHandRect.set(-mMinuteHandWidth / 2, minuteHandEnd, mMinuteHandWidth / 2, minuteHandStart);
        mHourHandRect.set(-mHourHandWidth / 2, hourHandEnd, mHourHandWidth / 2, hourHandStart);

        if (mPositionAnimatorStarted) {
            centerX = mMinuteTempCenterX;
            centerXHour = mHourTempCenterX;
            angleMinute = mMinuteTempAngle;
            angleHour = mHourTempAngle;

            float minutePadding = mMinuteTempPadding;
            float hourPadding = mHourTempPadding;
            minuteHandStart = -(minutePadding + clockPlateRadius);
            hourHandStart = -(hourPadding + clockPlateRadius);
            minuteHandEnd = minuteHandStart - mMinuteHandHeight;
            hourHandEnd = hourHandStart - mHourHandHeight;

            // Scaling about (0, handStart) keeps the inner end of the bar at the rim, so a scale
            // of 1.2 lengthens the bar outward and widens it about its own axis.
            mMinuteHandMatrix.postScale(mMinuteTempScale, mMinuteTempScale, 0f, minuteHandStart);
            mHourHandMatrix.postScale(mHourTempScale, mHourTempScale, 0f, hourHandStart);
            mMinuteHandRect.set(-mMinuteHandWidth / 2, minuteHandEnd, mMinuteHandWidth / 2, minuteHandStart);
            mHourHandRect.set(-mHourHandWidth / 2, hourHandEnd, mHourHandWidth / 2, hourHandStart);

            mMinuteHandMatrix.mapRect(mMinuteHandRect);
            mHourHandMatrix.mapRect(mHourHandRect);
        }

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angleMinute);
        canvas.drawRoundRect(mMinuteHandRect, mMinuteHandCorner, mMinuteHandCorner, mMinutePaint);
        canvas.restore();

        canvas.save();
        canvas.translate(centerXHour, centerY);
        canvas.rotate(angleHour);
        canvas.drawRoundRect(mHourHandRect, mHourHandCorner, mHourHandCorner, mHourPaint);
        canvas.restore();
    }

    private void drawClockPlate(Canvas canvas) {
        float centerX = mCenterX;
        if (mPositionAnimatorStarted) {
            // During a position change the plate alpha is scaled by the snapshot, for example 77 *
            // 0.5 gives 38. The last line of this method resets the paint so the next frame starts
            // from the unscaled value.
            mClockPlatePaint.setAlpha((int)(mClockPlateAlpha * mPlateTempAlpha));
            centerX = mPlateTempCenterX;
        }
        // At -90 degrees the plate is edge-on, so the bitmap swap is not visible; the pick follows
        // mShowSun, which the caller has already flipped.
        if (mDayNightAnimatorStarted && mDegrees <= -90) {
            mClockPlate = mShowSun ? mSimpleDayClockPlate : mBaseClockPlate;
        }
        canvas.save();
        canvas.translate(centerX, mCenterY);
        canvas.drawBitmap(mClockPlate, -mClockPlate.getWidth() / 2f, -mClockPlate.getHeight() / 2f, mClockPlatePaint);
        canvas.restore();
        mClockPlatePaint.setAlpha(mClockPlateAlpha);
    }

    /**
     * The body circles on a radius of the plate radius minus half the moon's height, so it stays
     * inside the plate. The orbit angle is 180 plus 0.25 per minute. At 00:00 it is 180, giving x
     * = 0 and y = +r, the bottom; at 06:00 it is 270, giving x = -r, the left; at 12:00 it is 360,
     * the top. sunCenterX and sunCenterY are the bitmap's top-left corner, offset by half the
     * moon's height for either body.
     */
    private void drawSunOrMoon(Canvas canvas) {
        float clockPlateRadius = mClockPlate.getHeight() / 2f;
        float minuteHandLength = clockPlateRadius;
        float sunRadius = mMoon.getHeight() / 2f;
        float sunTrajectoryRadius = minuteHandLength - sunRadius;
        float centerX = mCenterX;
        float sunAngle = 180 + mAngleSunOrMoon;
        float x = (float)(sunTrajectoryRadius * Math.sin(sunAngle % 360f * Math.PI / 180f));
        float y = -(float)(sunTrajectoryRadius * Math.cos(sunAngle % 360f * Math.PI / 180f));
        float sunCenterX = x - mMoon.getHeight() / 2f;
        float sunCenterY = y - mMoon.getHeight() / 2f;
        Bitmap body = mShowSun ? mSun : mMoon;

        if (mPositionAnimatorStarted) {
            // The body fades together with the plate during a position change.
            mPaint.setAlpha((int)(mPlateTempAlpha * 255));
            centerX = mPlateTempCenterX;
        }

        // mShowSun already holds the new state here. Until the first fade ends the old body is
        // drawn. After that the new body is drawn at -x, the moon from its mirrored copy, and the
        // turn toward -180 degrees flips the canvas left to right, bringing it back to x facing
        // its usual way.
        if (mDayNightAnimatorStarted) {
            mPaint.setAlpha(mTransformAlpha);
            if (mSunMoonSwitch) {
                body = mShowSun ? mSun : mSymmetricMoon;
                sunCenterX = -x - mMoon.getHeight() / 2f;
            } else {
                body = mShowSun ? mMoon : mSun;
            }
        }

        canvas.save();
        canvas.translate(centerX, mCenterY);
        canvas.drawBitmap(body, sunCenterX, sunCenterY, mPaint);
        canvas.restore();
        // Restores the paint for the next frame, since both branches above may change its alpha.
        mPaint.setAlpha(mInitialAlpha);
    }

    private void startSunMoonSwitchAnimation() {
        // A request while a switch is running starts nothing new; the running set keeps the values
        // it captured.
        if (mDayNightAnimatorSet != null && mDayNightAnimatorSet.isRunning()) {
            return;
        }

        mDayNightAnimatorSet = new AnimatorSet();
        final int _hourHandStartColor = mHourHandStartColor;
        final int _minuteHandStartColor = mMinuteHandStartColor;
        final int _clockPlateStartAlpha = mClockPlateStartAlpha;
        final int _hourHandEndColor = mHourHandEndColor;
        final int _minuteHandEndColor = mMinuteHandEndColor;
        final int _clockPlateEndAlpha = mClockPlateEndAlpha;

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "degrees", 0f, -195f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "degrees", -195f, -180f);
        ObjectAnimator animator3 = ObjectAnimator.ofInt(this, "alpha", 255, 0);
        ObjectAnimator animator4 = ObjectAnimator.ofInt(this, "alpha", 0, 255);
        ObjectAnimator animator5 = ObjectAnimator.ofArgb(this, "hourHandColor", _hourHandStartColor, _hourHandEndColor);
        ObjectAnimator animator6 = ObjectAnimator.ofArgb(this, "minuteHandColor", _minuteHandStartColor, _minuteHandEndColor);
        ObjectAnimator animator7 = ObjectAnimator.ofInt(this, "clockPlateAlpha", _clockPlateStartAlpha, _clockPlateEndAlpha);

        PathInterpolator p1 = new PathInterpolator(0.43f, 0.13f, 0.43f, 1.0f);
        PathInterpolator p2 = new PathInterpolator(0.24f, 0.0f, 0.58f, 1.0f);
        PathInterpolator p3 = new PathInterpolator(0.28f, 0.0f, 0.38f, 1.0f);
        PathInterpolator p4 = new PathInterpolator(0.33f, 0.0f, 0.38f, 1.0f);

        animator1.setInterpolator(p1);
        animator2.setInterpolator(p2);
        animator3.setInterpolator(p3);
        animator4.setInterpolator(p3);
        animator5.setInterpolator(p4);
        animator6.setInterpolator(p4);
        animator7.setInterpolator(p4);

        animator1.setDuration(600);
        animator2.setDuration(317);
        animator3.setDuration(267);
        animator4.setDuration(267);
        animator5.setDuration(350);
        animator6.setDuration(350);
        animator7.setDuration(350);

        animator1.setStartDelay(100);
        animator2.setStartDelay(700);
        animator3.setStartDelay(100);
        animator4.setStartDelay(360);

        // In system night mode without ColorScheme icon colors, and when the theme check is false,
        // updateViewValues has already fixed the night colors, so only the turn and the fades run.
        if (!ColorScheme.getInstance().isIconColorEnabled() && !WidgetUtils.hasVivoTheme() && WidgetUtils.isNightModeUsed(mContext)) {
            mDayNightAnimatorSet.playTogether(animator1, animator2, animator3, animator4);
        } else {
            mDayNightAnimatorSet.playTogether(animator1, animator2, animator3, animator4, animator5, animator6, animator7);
        }

        // Drives the body swap in drawSunOrMoon. The flag turns true when the fade-out finishes
        // and the body is invisible; cancel sets it too, so a cut-short fade still shows the new
        // body.
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mSunMoonSwitch = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSunMoonSwitch = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mSunMoonSwitch = true;
            }
        });

        mDayNightAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The reset runs on a later main-thread message. It returns the matrix and degrees
                // to 0, so the next frame draws the new body unrotated, which matches the -180
                // degree frame.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mDayNightAnimatorStarted = false;
                        mDayNightMatrix.reset();
                        mDegrees = 0f;
                        invalidate();
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On cancel the state is reset at once, and updateViewValues reapplies the
                // untinted bitmaps and resource colors for the current mShowSun.
                mDayNightAnimatorStarted = false;
                mDegrees = 0f;
                updateViewValues();
                mDayNightMatrix.reset();
                invalidate();
            }
        });

        // Cleared here so the first frames, before animator3 starts, draw the outgoing body.
        mSunMoonSwitch = false;
        mDayNightAnimatorStarted = true;
        mDayNightAnimatorSet.start();
    }

    private float getDegrees() {
        return mDegrees;
    }

    @Keep
    public void setDegrees(float degrees) {
        // Builds a perspective matrix for a Y-axis turn. Camera rotates about the origin, so the
        // pre and post translations below move the pivot to the view center.
        mDegrees = degrees;
        mDayNightCamera.save();
        mDayNightCamera.rotateY(degrees);
        mDayNightCamera.getMatrix(mDayNightMatrix);
        mDayNightCamera.restore();

        float[] values = new float[9];
        mDayNightMatrix.getValues(values);
        // values[6] and values[7] are the perspective terms. The camera distance does not scale
        // with density, so dividing by density keeps the depth effect from growing stronger on
        // dense screens.
        values[6] = values[6] / mScale;
        values[7] = values[7] / mScale;
        mDayNightMatrix.setValues(values);
        mDayNightMatrix.preTranslate(-mCenterX, -mCenterY);
        mDayNightMatrix.postTranslate(mCenterX, mCenterY);
        invalidate();
    }

    @Keep
    public void setHourHandColor(int hourHandColor) {
        mHourHandColor = hourHandColor;
        mHourPaint.setColor(mHourHandColor);
        invalidate();
    }

    @Keep
    public void setMinuteHandColor(int minuteHandColor) {
        mMinuteHandColor = minuteHandColor;
        mMinutePaint.setColor(mMinuteHandColor);
        invalidate();
    }

    private int mTransformAlpha;

    @Keep
    public void setAlpha(int alpha) {
        // An int overload separate from View.setAlpha(float). It only stores the body's fade
        // value, which drawSunOrMoon reads during a switch, and leaves the view's own alpha alone.
        mTransformAlpha = alpha;
        invalidate();
    }

    @Keep
    public void setClockPlateAlpha(int alpha) {
        // No invalidate here; in the switch set the hand color animators run over the same 350 ms
        // and redraw the view.
        mClockPlateAlpha = alpha;
        mClockPlatePaint.setAlpha(mClockPlateAlpha);
    }

    @Override
    public float getAlpha() {
        // Reports the body paint's alpha on the 0-255 scale, which is back at mInitialAlpha
        // whenever no draw is in progress.
        return mPaint.getAlpha();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Hands are drawn first, so the day/night matrix applies only to the plate and body. The
        // matrix is reset after each draw, so it lasts one frame, and setDegrees rebuilds it on
        // every animation frame.
        drawClockHand(canvas);
        canvas.concat(mDayNightMatrix);
        drawClockPlate(canvas);
        drawSunOrMoon(canvas);
        mDayNightMatrix.reset();
        canvas.concat(mDayNightMatrix);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        // Applies the current position's offset and padding, which depend on the new width.
        updatePositionData(mPosition);
    }

    /**
     * Called with each new time. A position change animates only when the time moved forward by
     * exactly one minute, such as 07:30 to 07:31 (450 to 451, center to right). Any other jump
     * snaps straight to the new layout.
     */
    public void updatePaneTime(int hour, int minute, boolean isWhite, boolean isDay) {
        int time = hour * 60 + minute;
        int newPosition = getPosition(time);

        if (newPosition != mPosition && time - mTime == 1) {
            LogUtils.debug(TAG, "updatePaneTime mPosition:" + mPosition + " newPosition:" + newPosition);
            // Must run before updatePositionData below, since it captures the old center, padding
            // and angles.
            startPositionChangeAnimation(mPosition, newPosition);
        }

        updatePositionData(newPosition);
        mPosition = newPosition;
        mTime = time;
        mMinuteAngle = minute * 6;
        // minute / 12f * 6 is half a degree per minute: 03:30 gives 90 + 15 = 105.
        mHourAngle = hour * 30 + minute / 12f * 6;
        mAngleSunOrMoon = 0.25f * time;

        // With ColorScheme icon colors, isDay picks the tint method and isWhite picks the day
        // tint; otherwise the resource colors are used.
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            if (isDay) {
                simpleWhiteChange(isWhite);
            } else {
                simpleNightChange();
            }
        } else {
            // Applied before mShowSun flips, so the start colors below belong to the mode being
            // left.
            updateViewValues();
            if (mShowSun != isDay) {
                mShowSun = isDay;
                mHourHandStartColor = mHourHandColor;
                mMinuteHandStartColor = mMinuteHandColor;
                mClockPlateStartAlpha = mClockPlateAlpha;
                mHourHandEndColor = isDay ? mHourHandWhiteColor : mHourHandBlackColor;
                mMinuteHandEndColor = isDay ? mMinuteHandWhiteColor : mMinuteHandBlackColor;
                mClockPlateEndAlpha = isDay ? DAY_CLOCK_PLATE_ALPHA : NIGHT_CLOCK_PLATE_ALPHA;
                startSunMoonSwitchAnimation();
            } else {
                invalidate();
            }
        }
    }

    // Mirrors the bitmap horizontally around its center
    private Bitmap getSymmetricBitmap(Bitmap bitmap) {
        Camera camera = new Camera();
        Matrix bitmapMatrix = new Matrix();

        camera.save();
        // rotateY(-180) yields a left-right mirror. Bitmap.createBitmap shifts the mapped bitmap
        // so its bounds start at the origin, so the result is the source flipped in place.
        camera.rotateY(-180.0f);
        camera.getMatrix(bitmapMatrix);
        camera.restore();

        float centerX = -bitmap.getWidth() / 2f;
        float centerY = -centerX;
        bitmapMatrix.preTranslate(centerY, centerY);
        bitmapMatrix.postTranslate(centerX, centerX);

        Bitmap symmetricBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), bitmapMatrix, true);
        bitmapMatrix.reset();
        return symmetricBitmap;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap, tinted when asked, and returns null
     * when the resource is missing. The callers here pass 0 for both defaults, so each drawable
     * needs a positive intrinsic size, because Bitmap.createBitmap rejects a zero width or height.
     */
    public Bitmap getBitmapFromVectorDrawable(Context context, int drawableId, int color, int defaultWidth, int defaultHeight, boolean applyColorFilter) {
        Drawable drawable = context.getDrawable(drawableId);
        if (drawable == null) {
            return null;
        }

        if (applyColorFilter) {
            // mutate() gives this drawable its own state, so the tint does not carry over to other
            // drawables loaded from the same resource.
            drawable.mutate();
            drawable.setTint(color);
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultWidth,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // Turn off the system's forced night mode on this canvas
        try {
            ReflectUtils.invokeMethod(canvas, "setNightMode", Class.forName("android.graphics.BaseCanvas"), 0);
        } catch (Exception e) {
            // A failure is only logged; the drawable is still drawn.
            LogUtils.error("ReflectUtils", "setNightMode exception: " + e, null);
        }
        drawable.draw(canvas);
        return bitmap;
    }
}
