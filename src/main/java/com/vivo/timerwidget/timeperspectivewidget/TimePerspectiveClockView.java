/*
 * Draws an analog clock face with a minute hand, an hour hand and a center dot, each a filled
 * shape on its own anti-aliased paint. init loads sizes, corners and day colors from resources.
 * updateClockView picks the colors, turns the hour and minute into rotation angles and asks for a
 * redraw. onSizeChanged stores the view center, and onDraw rotates the canvas about that center
 * for each hand.
 */
package com.vivo.timerwidget.timeperspectivewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.timerwidget.R;

import app.common.ColorScheme;
import app.common.WidgetUtils;

// TimePerspectiveClockView（时钟小组件中的钟表View）
public class TimePerspectiveClockView extends View {
    private static final String TAG = "TimePerspectiveClockView";
    /**
     * Kept so updateClockView can reload day or night colors from resources on each call.
     */
    private final Context mContext;
    private RectF mMinuteRect;
    private RectF mHourRect;
    private int mHourColor;
    private int mMinuteColor;
    private int mRoundPointColor;
    private int mHourCorner;
    private int mMinuteCorner;
    private Paint mHourPaint;
    private Paint mMinutePaint;
    private Paint mRoundPointPaint;
    private float mCenterX;
    private float mCenterY;
    private float mMinuteWidth;
    private float mMinuteHeight;
    private float mHourWidth;
    private float mHourHeight;
    private float mRoundPointRadius;
    /**
     * Degrees clockwise from the 12 o'clock position, since both hand rectangles extend toward
     * negative y (upward) before rotation.
     */
    private float mMinuteRotateDegree = 0;
    private float mHourRotateDegree = 0;

    public TimePerspectiveClockView(Context context) {
        this(context,null);
    }

    public TimePerspectiveClockView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public TimePerspectiveClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context){
        mMinuteWidth = context.getResources().getDimension(R.dimen.perspective_minute_width);
        mMinuteHeight = context.getResources().getDimension(R.dimen.perspective_minute_height);
        mHourWidth = context.getResources().getDimension(R.dimen.perspective_hour_width);
        mHourHeight = context.getResources().getDimension(R.dimen.perspective_hour_height);
        mRoundPointRadius = context.getResources().getDimension(R.dimen.perspective_round_point_radius);

        // Corner radii are read as whole pixel offsets, unlike the hand sizes, which keep
        // fractional pixels.
        mHourCorner = context.getResources().getDimensionPixelOffset(R.dimen.perspective_hour_corner);
        mMinuteCorner = context.getResources().getDimensionPixelOffset(R.dimen.perspective_minute_corner);
        // Day colors seed the paints so the view draws sensibly even before the first
        // updateClockView call.
        mHourColor = context.getColor(R.color.time_perspective_hour_color);
        mMinuteColor = context.getColor(R.color.time_perspective_minute_color);
        mRoundPointColor = context.getColor(R.color.time_perspective_round_point_color);

        mHourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHourPaint.setStyle(Paint.Style.FILL);
        mHourPaint.setColor(mHourColor);
        mMinutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinutePaint.setStyle(Paint.Style.FILL);
        mMinutePaint.setColor(mMinuteColor);
        mRoundPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoundPointPaint.setStyle(Paint.Style.FILL);
        mRoundPointPaint.setColor(mRoundPointColor);

        mMinuteRect = new RectF();
        mHourRect = new RectF();
    }

    /**
     * Colors come from the shared color scheme when icon coloring is on, otherwise from night or
     * day resources. In the scheme case only the paints change, and the stored color fields keep
     * their last values.
     */
    public void updateClockView(int hour, int min) {
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            // the round point takes the minute hand's color here
            int hourColor = ColorScheme.getInstance().foreColor;
            int minuteColor = ColorScheme.getInstance().mainColor;
            mHourPaint.setColor(hourColor);
            mMinutePaint.setColor(minuteColor);
            mRoundPointPaint.setColor(minuteColor);
        } else {
            // Night colors are used only when night mode is on and no vivo theme is present;
            // otherwise the day colors apply.
            if (WidgetUtils.isNightModeUsed(mContext) && (!WidgetUtils.hasVivoTheme())) {
                mHourColor = mContext.getColor(R.color.time_perspective_hour_night_color);
                mMinuteColor = mContext.getColor(R.color.time_perspective_minute_night_color);
                mRoundPointColor = mContext.getColor(R.color.time_perspective_round_point_night_color);
            } else {
                mHourColor = mContext.getColor(R.color.time_perspective_hour_color);
                mMinuteColor = mContext.getColor(R.color.time_perspective_minute_color);
                mRoundPointColor = mContext.getColor(R.color.time_perspective_round_point_color);
            }
            mHourPaint.setColor(mHourColor);
            mMinutePaint.setColor(mMinuteColor);
            mRoundPointPaint.setColor(mRoundPointColor);
        }
        // Each minute is 6 degrees, so 30 minutes gives 180.
        mMinuteRotateDegree = min * 6;
        // Each hour is 30 degrees plus half a degree per minute; at 3:30 this gives 90 + 15 = 105.
        // An hour of 15 gives 450, which draws the same as 90.
        mHourRotateDegree = (hour * 360f / 12) + (min / 12f * 6);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The minute hand runs from its tip down to one dot radius below the center, and the hour
        // hand extends two radii below, so both tails stick out past the dot.
        mMinuteRect.set(-mMinuteWidth / 2, -mMinuteHeight + mRoundPointRadius, mMinuteWidth / 2, mRoundPointRadius);
        mHourRect.set(-mHourWidth / 2, -mHourHeight + mRoundPointRadius*2, mHourWidth / 2, mRoundPointRadius*2);
        // Moves the origin to the center so each rotate turns a hand about the middle of the view;
        // the center stays at 0,0 until the first size change.
        canvas.translate(mCenterX,mCenterY);

        // Each hand is drawn between save and restore so one rotation does not carry into the
        // next. The order puts the hour hand over the minute hand and the dot over both.
        canvas.save();
        canvas.rotate(mMinuteRotateDegree);
        canvas.drawRoundRect(mMinuteRect, mMinuteCorner, mMinuteCorner,mMinutePaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(mHourRotateDegree);
        canvas.drawRoundRect(mHourRect, mHourCorner, mHourCorner,mHourPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(mHourRotateDegree);
        canvas.drawCircle(0,0,mRoundPointRadius,mRoundPointPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the width and height in floats, so odd sizes keep the half pixel.
        mCenterX = w/2f;
        mCenterY = h/2f;
    }
}
