/*
 * Draws a check mark that strokes itself from its first point to its last as a float animation
 * runs from 0 to 1. onSizeChanged builds and measures the path from the width; each animator
 * update stores the fraction and invalidates, and onDraw copies that fraction of the path's length
 * into mDstPath and strokes it. startAnimation, callable through RemoteViews, clears the mark and
 * hides the view, then after 150 ms shows it and plays the 300 ms animation.
 */
package com.vivo.timerwidget.alarmwidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.RemoteViews;

import com.vivo.timerwidget.R;

/**
 * 类说明：实现创建成功时的对号动画
 *
 */
@RemoteViews.RemoteView
public class RightMarkView extends View {
    public static final int ANIMATOR_TIME = 300;
    private Paint mMarkPaint;
    private Path mDstPath;
    private PathMeasure mPathMeasure;
    private ValueAnimator mRightMarkValueAnimator;
    private float mAnimatorValue;
    private int mRealSize;
    private float mPathLength;

    public RightMarkView(Context context) {
        this(context, null);
    }

    public RightMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initMarkAnimator();
    }

    private void initMarkAnimator() {
        mRightMarkValueAnimator = ValueAnimator.ofFloat(0, 1);
        mRightMarkValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRightMarkValueAnimator.setDuration(ANIMATOR_TIME);
        mRightMarkValueAnimator.setInterpolator(new PathInterpolator(0.4f, 0f, 0.2f, 1f));
    }

    private void initPaint() {
        float markWidth = getResources().getDimension(R.dimen.create_success_mark_width);
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setStyle(Paint.Style.STROKE);
        mMarkPaint.setStrokeJoin(Paint.Join.ROUND);
        mMarkPaint.setStrokeCap(Paint.Cap.ROUND);
        mMarkPaint.setStrokeWidth(markWidth);
        mMarkPaint.setColor(getResources().getColor(R.color.create_success_mark_color, null));
        mPathMeasure = new PathMeasure();
        mDstPath = new Path();
    }

    /**
     * Points are fractions of the width, and the y values use the width too, so the mark assumes a
     * square view; for width 100 the path runs (32,48) to (44,61) to (70,35), about 17.7 plus
     * 36.8, so mPathLength is roughly 54.5.
     */
    private void initRightMarkPath() {
        Path markPath = new Path();
        markPath.moveTo((float) (mRealSize * 0.32), (float) (mRealSize * 0.48));
        markPath.lineTo((float) (mRealSize * 0.44), (float) (mRealSize * 0.61));
        markPath.lineTo((float) (mRealSize * 0.7), (float) (mRealSize * 0.35));
        mPathMeasure.setPath(markPath, false);
        mPathLength = mPathMeasure.getLength();
    }

    @RemotableViewMethod
    public void startAnimation(int visibility) {
        // Resetting to 0 and invalidating clears any mark left from a previous run before the view
        // is hidden.
        mAnimatorValue = 0f;
        invalidate();
        setVisibility(GONE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRightMarkValueAnimator.start();
                setVisibility(VISIBLE);
            }
        }, 150);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks that would keep invalidating a detached view.
        if (mRightMarkValueAnimator != null && mRightMarkValueAnimator.isRunning()) {
            mRightMarkValueAnimator.cancel();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDstPath == null) {
            return;
        }
        mDstPath.reset();
        // Until onSizeChanged runs, mPathLength is 0 and nothing is drawn; with the width-100 path
        // and a value of 0.5, stopD is about 27.2, covering the whole first stroke and about 9.5
        // of the second.
        float stopD = mPathLength * mAnimatorValue;
        mPathMeasure.getSegment(0, stopD, mDstPath, true);
        canvas.drawPath(mDstPath, mMarkPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRealSize = getWidth();
        initRightMarkPath();
    }

    public void setPaintColor(int colorId) {
        mMarkPaint.setColor(colorId);
    }
}
