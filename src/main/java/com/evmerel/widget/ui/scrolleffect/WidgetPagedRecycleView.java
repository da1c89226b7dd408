/*
 * Pages a horizontal list by one child width at a time. A fling, or a drag that comes to rest,
 * calls animateScrollBy with the offset that aligns a child's left edge with the view's left edge.
 * The shared animator then replays that offset as per-frame scrollBy deltas, and stops the list's
 * own scrolling when it ends or is cancelled.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class WidgetPagedRecycleView extends RecyclerView {

    public ValueAnimator animator;
    /**
     * Static, so every instance shares the same easing curve.
     */
    public static final PathInterpolator interpolator = new PathInterpolator(0.09F, 0.3F, 0.25F, 1.0F);

    public WidgetPagedRecycleView(Context context) {
        this(context, null, 0);
    }

    public WidgetPagedRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetPagedRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // The values are replaced by setIntValues in animateScrollBy before each start.
        animator = ValueAnimator.ofInt(1, 1);
        animator.setDuration(300);
        AnimationScrollListener scrollListener = new AnimationScrollListener();
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(scrollListener);
        animator.addListener(scrollListener);
        addOnScrollListener(new PagedScrollListener());
        setOnFlingListener(new PagedFlingListener());
    }

    public class AnimationScrollListener extends AnimatorListenerAdapter implements
            ValueAnimator.AnimatorUpdateListener {

        public int lastAnimatorScrollX = 0;

        @Override
        public void onAnimationStart(Animator animation) {
            // Reset so that the first frame's delta is measured from 0, matching the 0-to-dx
            // range.
            lastAnimatorScrollX = 0;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int curValue = (Integer) valueAnimator.getAnimatedValue();
            // Each frame scrolls by what the animated value moved since the last frame.
            scrollBy(curValue - lastAnimatorScrollX, 0);
            lastAnimatorScrollX = curValue;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            stopScroll();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            stopScroll();
        }

    }

    // Animates a scroll by dx pixels over 300 ms.
    public final void animateScrollBy(int dx) {
        // Canceling first stops any running page animation; its cancel callback also calls
        // stopScroll. A zero offset starts nothing.
        animator.cancel();
        if (dx != 0) {
            animator.setIntValues(0, dx);
            animator.start();
        }
    }

    /**
     * A fling moves exactly one page-wide item in its direction.
     */
    public class PagedFlingListener extends RecyclerView.OnFlingListener {

        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (velocityX == 0 || getChildCount() == 0) {
                return false;
            }
            // The first child's left is zero or negative. With a width of 1000 and left -300, a
            // forward fling scrolls 700 to the next child and a backward fling scrolls -300 back
            // to this one.
            int left = getChildAt(0).getLeft();
            animateScrollBy(velocityX > 0 ? left + getWidth() : left);
            return true;
        }
    }

    /**
     * A drag that ends between pages settles on the nearer one.
     */
    public class PagedScrollListener extends OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Ignored while the page animation runs and when the list is empty.
            if (newState != SCROLL_STATE_IDLE || animator.isRunning() || getChildCount() == 0) {
                return;
            }
            int left = getChildAt(0).getLeft();
            // With a width of 1000, left -300 scrolls -300 back to the current child, while left
            // -700 scrolls 300 on to the next.
            animateScrollBy(-left < getWidth() / 2 ? left : left + getWidth());
        }
    }

}
