/*
 * Draws a row of nine shapes that act either as vertical bars bouncing to random heights or as
 * dots rising and falling in a travelling wave. setAnimationFlag drives the states kept in
 * mAnimationFlag. A start runs nine looping bar animators. A stop cancels them so each bar shrinks
 * to zero, and when a shrink ends the flag becomes LOADING_START and the dot wave begins. Any
 * other flag cancels the wave, and the dots sink to the centre line. All animators write per-shape
 * offsets into shared arrays that onDraw reads, and onMeasure sets the sizes those offsets depend
 * on.
 */
package app.evnelix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import java.util.Arrays;
import java.util.Random;

import app.resources.Color;
import app.resources.Dimen;

public class VoiceWaveView extends View {
    public static final int    ANIMATION_START         = 1;
    public static final int    ANIMATION_STOP          = 2;
    public static final int    VOICE_WAVING_RECOVERY   = 3;
    public static final int    LOADING_START           = 4;
    public static final int    LOADING_STOP            = 5;
    public static final int    DURATION                = 500;
    public static final int    LOADING_DURATION        = 1200;
    public static final int    LOADING_RECOVERY_DURATION = 100;
    public static final int    VOICE_RECOVERY_DURATION = 250;
    public static final PathInterpolator INTERPOLATOR_VOICE_WAVING = new PathInterpolator(0.25F, 0.1F, 0.25F, 1.0F);
    public static final PathInterpolator INTERPOLATOR_LOADING      = new PathInterpolator(0.33F, 0, 0.67F, 1.0F);

    /**
     * mAnimationFlag records the state and also picks what onDraw draws: ANIMATION_START and
     * VOICE_WAVING_RECOVERY give bars, and any other value gives dots.
     */
    public int                 mDotRadius, mDotPadding, mRectTop, mRectBottom, mLoadingDistanceY, mAnimationFlag;
    public int                 mBaseHeight, mMaxHeight, mInitMaxHeight , mMinHeight, mInitMinHeight, mViewWidth, mViewHeight;
    public Paint               mPaint;
    public int mLoadingHeight;
    /**
     * Each array holds one slot per shape, nine in all, matching the nine animators of each kind.
     * mDistanceYArrays is how far a bar reaches above and below its centre.
     * mLoadingDistanceYArrays is how far a dot sits above the centre line. mProgressArrays is the
     * animated fraction a bar's animator must stay below for its updates to be applied.
     */
    public final float[]       mLoadingDistanceYArrays  = new float[9];
    public final float[]       mDistanceYArrays         = new float[9];
    public final float[]       mProgressArrays          = new float[9];
    public final RectF         mRectF                   = new RectF();
    public ValueAnimator       mLoadingAnimator;
    public Random              mRandom;
    public AnimatorSet         mVoiceWavingAnimatorSet, mLoadingRecoveryAnimatorSet;
    public ValueAnimator[]     mValueAnimatorArrays, mLoadingRecoveryAnimatorArrays;

    public VoiceWaveView(Context context) {
        this(context, null);
    }
    public VoiceWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public VoiceWaveView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    private void init() {
        final Resources resources = getResources();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(resources.getColor(Color.dot_color));
        mPaint.setStrokeWidth(3);

        Arrays.fill(mLoadingDistanceYArrays, 0);
        Arrays.fill(mDistanceYArrays, 0);
        // Progress starts at 1 so every update of a bar's first cycle passes the fraction check in
        // the update listener.
        Arrays.fill(mProgressArrays, 1);
        mRandom = new Random();
        mAnimationFlag = ANIMATION_START;
        mVoiceWavingAnimatorSet = new AnimatorSet();
        mLoadingRecoveryAnimatorSet = new AnimatorSet();
        mValueAnimatorArrays = new ValueAnimator[9];
        mLoadingRecoveryAnimatorArrays = new ValueAnimator[9];
        // Created once and reused; startLoadingAnimation sets the same range again before each
        // start.
        mLoadingAnimator = ValueAnimator.ofFloat(2 * (float) Math.PI, -2 * (float) Math.PI);
        for (int i = 0; i < mValueAnimatorArrays.length; i++) {
            final int index = i;
            // mInitMaxHeight and mInitMinHeight are still zero here because initParameters only
            // runs from onMeasure, so startAnimation sets the real values before each start.
            ValueAnimator animator = ValueAnimator.ofFloat(0, mInitMaxHeight, mInitMinHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Updates are dropped once the fraction reaches the value stored for this bar.
                    // That value stays 1 until the first repeat and afterwards is the fraction
                    // recorded at the latest repeat.
                    if (animation.getAnimatedFraction() < mProgressArrays[index]) {
                        mDistanceYArrays[index] = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // Continue from the current height towards new random peak and floor heights
                    float current = (float) animator.getAnimatedValue();
                    // The peak lies between mBaseHeight and mBaseHeight plus mMaxHeight, which is
                    // below half the view height, and the floor lies between 0 and mMinHeight.
                    // Example: height 100 and base 10 give mMaxHeight 40, so a random draw of 0.5
                    // gives a peak of 30.
                    float peak = mBaseHeight + mRandom.nextFloat() * mMaxHeight;
                    float floor = 0 + mRandom.nextFloat() * mMinHeight;
                    mProgressArrays[index] = animator.getAnimatedFraction();
                    animator.setFloatValues(current, peak, floor);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancelling the set cancels each bar, so each bar runs its own 250 ms shrink
                    // from its current height to 0 instead of jumping.
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(mDistanceYArrays[index], 0);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mDistanceYArrays[index] = (float) animation.getAnimatedValue();
                            invalidate();
                        }
                    });
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // LOADING_START makes onDraw draw dots instead of bars. A start
                            // during the recovery keeps the bars.
                            if (mAnimationFlag == VOICE_WAVING_RECOVERY) {
                                mAnimationFlag = LOADING_START;
                                startLoadingAnimation();
                            }
                        }
                    });
                    valueAnimator.setRepeatCount(0);
                    valueAnimator.setInterpolator(INTERPOLATOR_VOICE_WAVING);
                    valueAnimator.setDuration(VOICE_RECOVERY_DURATION);
                    valueAnimator.start();
                }
            });
            mValueAnimatorArrays[i] = animator;

            // The 0 to 0 range is replaced by the loading animator's cancel listener, which points
            // each one from its dot's current lift down to 0 before the set starts.
            ValueAnimator loadingRecoveryAnimator = ValueAnimator.ofFloat(0, 0);
            loadingRecoveryAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mLoadingDistanceYArrays[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });

            loadingRecoveryAnimator.setRepeatCount(0);
            loadingRecoveryAnimator.setInterpolator(INTERPOLATOR_LOADING);
            loadingRecoveryAnimator.setDuration(LOADING_RECOVERY_DURATION);
            mLoadingRecoveryAnimatorArrays[i] = loadingRecoveryAnimator;
        }
    }

    private void initParameters() {
        Resources resources = getResources();
        mDotRadius = resources.getDimensionPixelOffset(Dimen.dot_radius);
        // Nine shapes of width 2 * mDotRadius leave eight gaps, so the remaining width is split
        // eight ways by integer division. Example: width 180 and radius 6 give (180 - 108) / 8 =
        // 9.
        mDotPadding = (mViewWidth - 9 * 2 * mDotRadius) / 8;
        // With no offset, a bar spans one dot diameter centred vertically; onDraw adds the per-bar
        // offset to both sides.
        mRectTop = mViewHeight / 2 - mDotRadius;
        mRectBottom = mViewHeight / 2 + mDotRadius;
        mLoadingDistanceY = mViewHeight / 2;
        // Dots rise at most a quarter of the view height above the centre line.
        mLoadingHeight = mViewHeight / 4;
        mBaseHeight = resources.getDimensionPixelOffset(Dimen.voice_waving_base_height);
        mMaxHeight = mViewHeight / 2 - mBaseHeight;
        mMinHeight = resources.getDimensionPixelOffset(Dimen.voice_waving_min_height);
        mInitMaxHeight = mViewHeight / 2;
        mInitMinHeight = resources.getDimensionPixelOffset(Dimen.voice_waving_init_min_height_1);
    }

    private void startAnimation() {
        for (int i = 0; i < mValueAnimatorArrays.length; i++) {
            ValueAnimator animator = mValueAnimatorArrays[i];
            animator.setFloatValues(0, mInitMaxHeight, mInitMinHeight);
            // Each bar gets its own cycle length, 500 to 1000 ms in 25 ms steps, and a start delay
            // of 0 to 135 ms in 15 ms steps, so the bars move out of step.
            animator.setDuration(DURATION + mRandom.nextInt(21) * 25);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(mRandom.nextInt(10) * 15);
        }
        mVoiceWavingAnimatorSet.playTogether(mValueAnimatorArrays);
        // The set applies its interpolator to each child animator, so the bars move linearly
        // within each cycle.
        mVoiceWavingAnimatorSet.setInterpolator(new LinearInterpolator());
        mVoiceWavingAnimatorSet.start();
    }

    private void startLoadingAnimation() {
        mLoadingAnimator.setFloatValues(2 * (float) Math.PI, -2 * (float) Math.PI);
        mLoadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                for (int i = 0; i < mLoadingDistanceYArrays.length; i++) {
                    // Only angles from 0 to pi lift a dot, which gives one half-sine bump spanning
                    // four dot steps. The base value falls from 2pi to -2pi, so the bump moves
                    // toward higher indices. Example: at base value 0, dot 2 has angle pi/2 and
                    // sits mLoadingHeight up, dot 4 has angle pi and sits at 0, and dot 5 at 5pi/4
                    // stays flat.
                    float angle = i * (float) Math.PI / 4 + (float) animation.getAnimatedValue();
                    if (angle >= 0 && angle <= Math.PI) {
                        mLoadingDistanceYArrays[i] = mLoadingHeight * (float) Math.sin(angle);
                    } else {
                        mLoadingDistanceYArrays[i] = 0;
                    }
                }
                invalidate();
            }
        });
        mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                for (int i = 0; i < mLoadingDistanceYArrays.length; i++) {
                    // Each dot's recovery runs from where the wave left it down to 0 over 100 ms,
                    // so the dots settle on the centre line instead of jumping.
                    mLoadingRecoveryAnimatorArrays[i].setFloatValues(mLoadingDistanceYArrays[i], 0);
                }
                mLoadingRecoveryAnimatorSet.playTogether(mLoadingRecoveryAnimatorArrays);
                mLoadingRecoveryAnimatorSet.start();
            }
        });
        mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mLoadingAnimator.setDuration(LOADING_DURATION);
        mLoadingAnimator.setInterpolator(INTERPOLATOR_LOADING);
        mLoadingAnimator.start();
    }

    private void stopAnimation() {
        mVoiceWavingAnimatorSet.cancel();
    }

    private void stopLoadingAnimation() {
        if (mLoadingAnimator != null) {
            // cancel is called before the listeners are removed, so the cancel listener can still
            // start the dot recovery.
            mLoadingAnimator.cancel();
            // startLoadingAnimation adds a new update and cancel listener on every call, so they
            // are dropped here to keep them from stacking.
            mLoadingAnimator.removeAllUpdateListeners();
            mLoadingAnimator.removeAllListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars are drawn during the recovery too, so the 250 ms shrink stays visible until the
        // flag switches to dots.
        if (ANIMATION_START == mAnimationFlag || VOICE_WAVING_RECOVERY == mAnimationFlag) {
            for (int i = 0; i < mDistanceYArrays.length; i++) {
                // Each slot advances by one diameter plus one gap, and the rect grows by
                // mDistanceYArrays[i] both above and below its centre.
                mRectF.left = (2 * mDotRadius + mDotPadding) * i;
                mRectF.top = (mRectTop - mDistanceYArrays[i]);
                mRectF.right = (2 * mDotRadius + mDotPadding) * i + 2 * mDotRadius;
                mRectF.bottom = (mRectBottom + mDistanceYArrays[i]);
                canvas.drawRoundRect(mRectF, 60, 60, mPaint);
            }
        } else {
            for (int i = 0; i < mLoadingDistanceYArrays.length; i++) {
                // The circle's x is the centre of the matching bar slot, since (2r + p)i + r
                // equals pi + (2i + 1)r. Subtracting the lift moves a dot upward.
                canvas.drawCircle(mDotPadding * i + (2 * i + 1) * mDotRadius,
                        mLoadingDistanceY - mLoadingDistanceYArrays[i], mDotRadius, mPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Resources resources = getResources();
        // The resource sizes are defaults. AT_MOST reports them as the measured size, while
        // EXACTLY makes the given size replace them for the layout math. Under UNSPECIFIED the
        // spec size is reported, but the resource sizes stay in use for drawing.
        mViewWidth = resources.getDimensionPixelOffset(Dimen.animation_view_width);
        mViewHeight = resources.getDimensionPixelOffset(Dimen.animation_view_height);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = mViewWidth;
            heightSize = mViewHeight;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = mViewWidth;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = mViewHeight;
        }
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            mViewWidth = widthSize;
            mViewHeight = heightSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            mViewWidth = widthSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            mViewHeight = heightSize;
        }
        setMeasuredDimension(widthSize, heightSize);
        // Layout values are recomputed on every measure, after the final sizes are known, because
        // all bar and dot geometry derives from them.
        initParameters();
    }

    public void setAnimationFlag(int flag) {
        if (ANIMATION_START == flag) {
            mAnimationFlag = ANIMATION_START;
            // A repeated start while the bars run only resets the flag. A start during the shrink
            // finds the set stopped and restarts the bars, and the shrink then sees
            // ANIMATION_START and skips the dot wave.
            if (!mVoiceWavingAnimatorSet.isRunning()) {
                startAnimation();
            }
        } else if (ANIMATION_STOP == flag) {
            // Cancelling fires each bar's cancel listener, which starts the shrink and, when it
            // ends, the dot wave.
            mAnimationFlag = VOICE_WAVING_RECOVERY;
            stopAnimation();
        } else {
            // Every flag other than the two above, LOADING_START included, ends the dot wave.
            // onDraw keeps drawing dots because LOADING_STOP is not a bar state.
            mAnimationFlag = LOADING_STOP;
            stopLoadingAnimation();
        }
    }
}
