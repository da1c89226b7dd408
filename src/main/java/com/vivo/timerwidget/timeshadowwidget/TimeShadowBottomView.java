/*
 * Draws a two-colour bar: a filled parallelogram on the left and a filled rectangle beside it,
 * both sized from dimension resources. init builds the path, rectangle and both paints once at
 * construction, and onDraw only paints them. updatePaintColor recolours the two paints and
 * requests a redraw.
 */
package com.vivo.timerwidget.timeshadowwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.timerwidget.R;

import app.common.ColorScheme;
import app.common.WidgetUtils;

public class TimeShadowBottomView extends View {
    private final Context mContext;
    private Paint mLeftRedPaint;
    private Paint mRightBluePaint;
    private Rect mRightRect;
    private Path path;

    public TimeShadowBottomView(Context context) {
        this(context,null);
    }

    public TimeShadowBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeShadowBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        int radius = getResources().getDimensionPixelOffset(R.dimen.time_shadow_bottom_width);
        int bgHeight = getResources().getDimensionPixelOffset(R.dimen.time_shadow_bottom_bg_height);
        mLeftRedPaint = new Paint();
        mLeftRedPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLeftRedPaint.setColor(mContext.getColor(R.color.time_shadow_bg_red_color));
        path=new Path();
        path.reset();
        // Left part is a parallelogram whose sides lean by 40 degrees
        double radian = 40 * Math.PI / 180f;
        // Horizontal lean of the bottom edge is bgHeight times tan(40°), about 0.84 times
        // bgHeight; for example, a bgHeight of 20 px gives a dx of about 16.8 px.
        float dx = (float) (bgHeight * Math.tan(radian));
        path.moveTo(0, 0);
        path.lineTo(dx, bgHeight);
        path.lineTo(dx + radius, bgHeight);
        // The path is left open, and filling it closes it back to (0, 0).
        path.lineTo(radius, 0);

        mRightBluePaint=new Paint();
        mRightBluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The rectangle starts at x = radius, where the parallelogram's top edge ends, so the
        // parallelogram's leaning right side overlaps it.
        mRightRect =new Rect(radius,0,radius*2,bgHeight);
        mRightBluePaint.setColor(mContext.getColor(R.color.time_shadow_bg_blue_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(mRightRect, mRightBluePaint);
        // The path is drawn after the rectangle, so the overlap shows the left colour.
        canvas.drawPath(path, mLeftRedPaint);
    }

    public void updatePaintColor() {
        if (ColorScheme.getInstance().isIconColorEnabled()) {
            int primaryColor = ColorScheme.getInstance().foreColor;
            int secondaryColor =  ColorScheme.getInstance().mainColor;
            // A white scheme colour is swapped for the other one. If mainColor is white and
            // foreColor is not, both paints get foreColor; if both colours are white, both paints
            // stay white.
            mRightBluePaint.setColor(secondaryColor == Color.WHITE
                    ? primaryColor : secondaryColor);
            mLeftRedPaint.setColor(primaryColor == Color.WHITE
                    ? secondaryColor : primaryColor);
        }else {
            // Night colours are used only when night mode is on and hasVivoTheme() returns false.
            if (WidgetUtils.isNightModeUsed(mContext) && !WidgetUtils.hasVivoTheme()) {
                mLeftRedPaint.setColor(mContext.getColor(R.color.time_shadow_bg_red_night_color));
                mRightBluePaint.setColor(mContext.getColor(R.color.time_shadow_bg_blue_night_color));
            } else {
                mLeftRedPaint.setColor(mContext.getColor(R.color.time_shadow_bg_red_color));
                mRightBluePaint.setColor(mContext.getColor(R.color.time_shadow_bg_blue_color));
            }
        }
        // The new colours only take effect in onDraw, so a redraw must be requested.
        invalidate();
    }
}
