/*
 * Gives a single content child a rubber-band overscroll along the layout's axis, which
 * onFinishInflate sets to horizontal. As a nested-scroll parent it receives the child's leftover
 * scroll in onNestedScroll, damps it in dragContent and applies it as a translation through
 * transContent. Before the child scrolls, onNestedPreScroll takes scroll in the opposite direction
 * back out of that translation. moveDistance holds the current translation and is read by the
 * pre-scroll, pre-fling and stop callbacks; when the nested scroll stops, the scroller springs it
 * back and computeScroll feeds the scroller's position to transContent each frame.
 * dispatchTouchEvent separately decides, during the first moves of a gesture, whether the parent
 * may intercept.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;
import com.evmerel.widget.common.view.ReboundOverScroller;

import com.vivo.timerwidget.R;

@RemoteViews.RemoteView
public class HorizontalNestedScrollLayout extends LinearLayout {
    /**
     * Aliases of LinearLayout's own constants, so they can be compared directly with
     * getOrientation().
     */
    private static final int ORIENTATION_VERTICAL = VERTICAL;
    private static final int ORIENTATION_HORIZONTAL = HORIZONTAL;

    // Over-scroll directions passed to overScroll
    private static final int ORIENTATION_UP = 0;
    private static final int ORIENTATION_DOWN = 1;
    private static final int ORIENTATION_LEFT = 2;
    private static final int ORIENTATION_RIGHT = 3;

    /**
     * Created in onFinishInflate if still null; read each frame by computeScroll and restarted by
     * onStopNestedScroll and doSpringBack.
     */
    public ReboundOverScroller scroller;
    /**
     * Last scroller positions, kept so computeScroll can turn the absolute position into a
     * per-frame delta.
     */
    public int lastScrollX;
    public int lastScrollY;
    /**
     * Stored negated by setScrollFriction; dragContent multiplies each damped step by it, so with
     * the default -1 a leftover scroll of +5 moves the translation by -5.
     */
    public float scrollFriction = -1.0f;
    /**
     * Set when a spring starts and cleared by computeScroll once the scroller is finished; while
     * set, computeScroll copies the scroller position into the translation instead of checking for
     * edges.
     */
    public boolean isSpringingBack = false;
    public boolean topOverScrollEnabled = true;
    public boolean bottomOverScrollEnabled = true;
    public boolean leftOverScrollEnabled = true;
    public boolean rightOverScrollEnabled = true;
    /**
     * Largest allowed translation per direction; zero when that direction is disabled, which makes
     * dragContent ignore scroll toward it.
     */
    public int topOverScrollDistance;
    public int bottomOverScrollDistance;
    public int leftOverScrollDistance;
    public int rightOverScrollDistance;
    /**
     * Raw screen coordinates of ACTION_DOWN, used to judge the gesture's direction on later moves.
     */
    public float downRawX = 0;
    public float downRawY = 0;
    /**
     * Set after the third move so the intercept decision stops changing for the rest of the
     * gesture.
     */
    public boolean isScrollLocked = false;
    public int moveEventCount = 0;
    /**
     * When false, dispatchTouchEvent swallows every event and children receive none.
     */
    public boolean touchEnabled = true;
    public boolean disallowIntercept = true;
    /**
     * First child; the only view onLayout places and the one that gets translated.
     */
    public View contentView;
    /**
     * Current translation in pixels along the orientation axis; 0 means the content is at rest.
     */
    public float moveDistance;
    /**
     * True from ACTION_DOWN until the first move, so a running spring is aborted once per gesture.
     */
    public boolean isTouching = false;
    /**
     * Scales the scroller velocity that doSpringBack passes on.
     */
    public float velocityMultiplier = 1.0f;

    public HorizontalNestedScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only attributes actually present in the XML are visited, so absent ones keep the field
     * defaults (both true); the getBoolean fallbacks are never used.
     */
    public HorizontalNestedScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout, defStyleAttr, 0);
        try {
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                if (attr == R.styleable.NestedScrollLayout_disallowintercept_enable) {
                    setDisallowIntercept(a.getBoolean(attr, false));
                } else if (attr == R.styleable.NestedScrollLayout_touch_enable) {
                    setTouchEnable(a.getBoolean(attr, true));
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Runs before any child sees the event, so the parent-intercept request is made before the
     * parent can steal the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event without passing it down.
        if (!touchEnabled) {
            return true;
        }
        int action = ev.getActionMasked();
        switch (action) {
            // Per-gesture state is reset here; this case then reaches the final super call after
            // the break.
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                moveEventCount = 0;
                isScrollLocked = false;
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture stops any spring still running so the finger takes
                // over the content.
                if (isTouching) {
                    if (scroller != null && !scroller.isFinished()) {
                        scroller.abortAnimation();
                    }
                    isTouching = false;
                }
                float dx = ev.getRawX() - downRawX;
                float dy = ev.getRawY() - downRawY;
                // For horizontal orientation a tie counts as horizontal: dx = 12, dy = 5 blocks
                // the parent, while dx = 3, dy = 9 lets it intercept.
                if (!isScrollLocked && disallowIntercept) {
                    ViewParent parent = getParent();
                    int orientation = getOrientation();
                    boolean alongOrientation = orientation == ORIENTATION_HORIZONTAL
                            ? Math.abs(dx) >= Math.abs(dy)
                            : Math.abs(dx) < Math.abs(dy);

                    if (alongOrientation) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                // The count rises after the check, so moves one to three are each judged and the
                // third one locks the decision.
                moveEventCount++;
                if (moveEventCount > 2) {
                    isScrollLocked = true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Releases the request at the end of the gesture so the parent can intercept the
                // next one.
                if (disallowIntercept) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
    }

    /**
     * Must run before the first layout, since onLayout dereferences contentView. Left and right
     * limits are a sixth of the window width (a 1080-pixel window gives 180), top and bottom the
     * full window height.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        VivoLog.d("HorizontalNestedScrollLayout", "mContentLayout = " + contentView);

        if (contentView == null) {
            throw new RuntimeException("NestedScrollLayout must have at least one child!");
        }
        if (scroller == null) {
            scroller = new ReboundOverScroller(getContext());
        }
        setOrientation(ORIENTATION_HORIZONTAL);
        int screenHeight = VivoUtils.getWindowHeight(getContext());
        int screenWidth = VivoUtils.getWindowWidth(getContext());
        topOverScrollDistance = topOverScrollEnabled ? screenHeight : 0;
        bottomOverScrollDistance = bottomOverScrollEnabled ? screenHeight : 0;
        rightOverScrollDistance = rightOverScrollEnabled ? screenWidth / 6 : 0;
        leftOverScrollDistance = leftOverScrollEnabled ? screenWidth / 6 : 0;
    }

    /**
     * Places only the first child, at padding plus margins with its measured size; its translation
     * is applied on top of this position.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) contentView.getLayoutParams();
        contentView.layout(
                getPaddingLeft() + marginLayoutParams.leftMargin,
                getPaddingTop() + marginLayoutParams.topMargin,
                getPaddingLeft() + marginLayoutParams.leftMargin + contentView.getMeasuredWidth(),
                getPaddingTop() + marginLayoutParams.topMargin + contentView.getMeasuredHeight());
    }

    /**
     * After LinearLayout's pass, each child is measured again against the full parent specs with
     * nothing used, so each can take the whole area instead of sharing the axis.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
    }

    /**
     * Never consumes the fling after the child has handled it.
     */
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    /**
     * Swallows the fling before the child handles it only while the content is displaced and the
     * velocity has the same sign as moveDistance: moveDistance 40 with velocityX 1500 returns
     * true, while moveDistance 0 always ends in false.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        VivoLog.d("HorizontalNestedScrollLayout", "onNestedPreFling, velocityX = " + velocityX + ", "
                + "velocityY = " + velocityY + ", moveDistance = " + moveDistance);

        if (moveDistance == 0f) {
            if (getOrientation() == ORIENTATION_VERTICAL) {
                if (!topOverScrollEnabled && velocityY < 0) {
                    return false;
                }
                if (!bottomOverScrollEnabled && velocityY > 0) {
                    return false;
                }
            } else {
                if (!rightOverScrollEnabled && velocityX < 0) {
                    return false;
                }
                if (!leftOverScrollEnabled && velocityX > 0) {
                    return false;
                }
            }
        }
        if (getOrientation() == ORIENTATION_VERTICAL) {
            return ((velocityY > 0 && moveDistance > 0) || (velocityY < 0 && moveDistance < 0));
        } else {
            return ((velocityX > 0 && moveDistance > 0) || (velocityX < 0 && moveDistance < 0));
        }
    }

    /**
     * Scroll that would pull the content back toward rest is taken from the translation first.
     * With moveDistance 30 and dx 10, all 10 is consumed and the translation becomes 20; with dx
     * 50, only 30 is consumed, the translation is reset to 0 below, and the child gets the
     * remaining 20.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (getOrientation() == ORIENTATION_VERTICAL) {
            if (dy > 0 && moveDistance > 0) {
                if ((dy > moveDistance)) {
                    consumed[1] = (int) (consumed[1] + moveDistance);
                } else {
                    consumed[1] += dy;
                    transContent(-dy + moveDistance);
                    return;
                }
            } else if (dy < 0 && moveDistance < 0) {
                if ((dy < moveDistance)) {
                    consumed[1] = (int) (consumed[1] + moveDistance);
                } else {
                    consumed[1] += dy;
                    transContent(-dy + moveDistance);
                    return;
                }
            } else {
                // No displacement on the matching side: nothing is consumed and the child scrolls
                // normally.
                return;
            }
        } else {
            if (dx > 0 && moveDistance > 0) {
                if ((dx > moveDistance)) {
                    consumed[0] = (int) (consumed[0] + moveDistance);
                } else {
                    consumed[0] += dx;
                    transContent(-dx + moveDistance);
                    return;
                }
            } else if (dx < 0 && moveDistance < 0) {
                if ((dx < moveDistance)) {
                    consumed[0] = (int) (consumed[0] + moveDistance);
                } else {
                    consumed[0] += dx;
                    transContent(-dx + moveDistance);
                    return;
                }
            } else {
                return;
            }
        }
        // Reached only when the scroll overshoots the displacement, so the content returns exactly
        // to rest.
        transContent(0.0F);
    }

    /**
     * Only the part of the scroll the child could not use drives the overscroll; the consumed part
     * is ignored.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        float distance = getOrientation() == ORIENTATION_VERTICAL
                ? dyUnconsumed * 1f : dxUnconsumed * 1f;
        VivoLog.d("HorizontalNestedScrollLayout", "onNestedScroll, dyConsumed = "
                + dyConsumed + ", " + "dyUnconsumed = " + dyUnconsumed);
        dragContent(distance);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        if (getOrientation() == ORIENTATION_VERTICAL) {
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        } else {
            return (nestedScrollAxes & View.SCROLL_AXIS_HORIZONTAL) != 0;
        }
    }

    /**
     * Starts the spring only when the content is displaced; the posted frame calls computeScroll,
     * which then moves the content with the scroller.
     */
    @Override
    public void onStopNestedScroll(View target) {
        VivoLog.d("HorizontalNestedScrollLayout", "onStopNestedScroll, mMoveDistance = " + moveDistance);
        if (moveDistance != 0) {
            isSpringingBack = true;
            if (getOrientation() == ORIENTATION_VERTICAL) {
                scroller.springBackToEndY((int) moveDistance, 0, 0);
            } else {
                scroller.springBackToEndX((int) moveDistance, 0, 0);
            }
            this.postInvalidateOnAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Called from computeScroll when the scroller moves toward an edge the child cannot scroll
     * past.
     */
    public final void overScroll(int orientation, int offset) {
        VivoLog.d("HorizontalNestedScrollLayout", "overScroll, orientation = " + orientation
                + ", offset = " + offset);
        doSpringBack(orientation, offset);
    }

    /**
     * Restarts the spring with the scroller's current velocity along the active axis, scaled and
     * negated: with velocityMultiplier 1.0 and a current X velocity of 800 it passes -800.
     * Directions that do not belong to the active axis start no spring.
     */
    private void doSpringBack(int orientation, float offset) {
        isSpringingBack = true;
        VivoLog.d("HorizontalNestedScrollLayout", "doSpringBack orientation="
                + orientation + " , offset = " + offset);
        if (getOrientation() == ORIENTATION_VERTICAL) {
            int velocity = (int) (scroller.getCurrVelocityY() * velocityMultiplier);
            VivoLog.d("HorizontalNestedScrollLayout", "doSpringBack velocity=" + velocity);
            if (orientation == ORIENTATION_DOWN || orientation == ORIENTATION_UP) {
                scroller.springBackToEndY(0, 0, -velocity);
            }
        } else if (getOrientation() == ORIENTATION_HORIZONTAL) {
            int velocity = (int) (scroller.getCurrVelocityX() * velocityMultiplier);
            VivoLog.d("HorizontalNestedScrollLayout", "doSpringBack velocity=" + velocity);
            if (orientation == ORIENTATION_RIGHT || orientation == ORIENTATION_LEFT) {
                scroller.springBackToEndX(0, 0, -velocity);
            }
        }
        postInvalidateOnAnimation();
        scroller.computeScrollOffset();
    }

    /**
     * Resistance grows with displacement: damping is 4 × (moveDistance / limit)² + 2. With a limit
     * of 180, moveDistance -90 and distance 20, damping is 3, the step truncates to 6 and the
     * translation becomes -96. A step smaller than the damping truncates to 0.
     */
    public final void dragContent(float distance) {
        if (distance == 0) {
            return;
        }
        float baseDistance;
        if (getOrientation() == ORIENTATION_VERTICAL) {
            baseDistance = distance > 0 ? bottomOverScrollDistance : topOverScrollDistance;
        } else {
            baseDistance = distance > 0 ? rightOverScrollDistance : leftOverScrollDistance;
        }
        // A zero limit means that direction is disabled, so scroll toward it has no effect.
        if (baseDistance == 0) {
            return;
        }
        float raw = moveDistance / baseDistance;
        float damping = (float) Math.pow(raw, 2) * 4 + 2;
        distance = (int) (distance / damping);
        VivoLog.d("HorizontalNestedScrollLayout", "distance = " + distance
                + ", mMoveDistance = " + moveDistance + " , damping = " + damping);
        transContent(moveDistance + distance * scrollFriction);
    }

    /**
     * Applies an absolute translation. The checks test the flags of both axes whatever the
     * orientation, and a rejected value leaves moveDistance and the view unchanged rather than
     * clamping them; with limits of 180, transContent(-200) does nothing.
     */
    public final void transContent(float distance) {
        VivoLog.d("HorizontalNestedScrollLayout", "transContent : distance = " + distance);
        if (!leftOverScrollEnabled || !topOverScrollEnabled) {
            if (distance > 0) {
                return;
            }
        }
        if (!rightOverScrollEnabled || !bottomOverScrollEnabled) {
            if (distance < 0) {
                return;
            }
        }

        if (getOrientation() == ORIENTATION_VERTICAL) {
            float absDistance = Math.abs(distance);
            if (absDistance > Math.max(topOverScrollDistance, bottomOverScrollDistance)) {
                return;
            }
        } else {
            float absDistance = Math.abs(distance);
            if (absDistance > Math.max(rightOverScrollDistance, leftOverScrollDistance)) {
                return;
            }
        }
        moveDistance = distance;
        if (contentView != null) {
            if (getOrientation() == ORIENTATION_VERTICAL) {
                contentView.setTranslationY(moveDistance);
            } else {
                contentView.setTranslationX(moveDistance);
            }
        }
    }

    /**
     * The framework calls this while drawing; when no spring is running it clears isSpringingBack.
     * Otherwise, if the content is not springing, the scroller is moving toward an edge the child
     * cannot scroll past, and moveDistance is on the allowed side, a spring starts. While
     * springing, the scroller position becomes the translation.
     */
    @Override
    public void computeScroll() {
        if (scroller == null || scroller.isFinished() || !scroller.computeScrollOffset()) {
            isSpringingBack = false;
        } else {
            int scrollX;
            int scrollY;
            int dx;
            int dy;
            if (getOrientation() == HorizontalNestedScrollLayout.ORIENTATION_VERTICAL) {
                scrollY = scroller.getCurrY();
                dy = scrollY - lastScrollY;
                lastScrollY = scrollY;
                if (!isSpringingBack && dy < 0 && moveDistance >= 0 && !VivoUtils.canChildScrollDown(contentView)) {
                    VivoLog.d("HorizontalNestedScrollLayout", "ORIENTATION_DOWN overScroll");
                    overScroll(HorizontalNestedScrollLayout.ORIENTATION_DOWN, dy);
                } else if (!isSpringingBack && dy > 0 && moveDistance <= 0 && !VivoUtils.canChildScrollUp(contentView)) {
                    VivoLog.d("HorizontalNestedScrollLayout", "ORIENTATION_UP overScroll");
                    overScroll(HorizontalNestedScrollLayout.ORIENTATION_UP, dy);
                } else if (isSpringingBack) {
                    transContent(scrollY);
                }
            } else {
                scrollX = scroller.getCurrX();
                dx = scrollX - lastScrollX;
                lastScrollX = scrollX;
                if (!isSpringingBack && dx < 0 && moveDistance >= 0 && !VivoUtils.canChildScrollRight(contentView)) {
                    VivoLog.d("HorizontalNestedScrollLayout", "ORIENTATION_RIGHT overScroll");
                    overScroll(HorizontalNestedScrollLayout.ORIENTATION_RIGHT, dx);
                } else if (!isSpringingBack && dx > 0 && moveDistance <= 0 && !VivoUtils.canChildScrollLeft(contentView)) {
                    VivoLog.d("HorizontalNestedScrollLayout", "ORIENTATION_LEFT overScroll");
                    overScroll(HorizontalNestedScrollLayout.ORIENTATION_LEFT, dx);
                } else if (isSpringingBack) {
                    VivoLog.d("HorizontalNestedScrollLayout", "currX=" + scrollX);
                    transContent(scrollX);
                }
            }
            // Requests another frame so this method keeps running until the scroller finishes.
            invalidate();
        }
    }

    /**
     * Unlike onFinishInflate, the setters for the horizontal limits use the full window width
     * rather than a sixth of it.
     */
    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollDistance = enable ? VivoUtils.getWindowHeight(getContext()) : 0;
        bottomOverScrollEnabled = enable;
    }

    /**
     * @param disallow 设置true当滑动模式在水平与垂直一致时 阻止父View拦截
     */
    public void setDisallowIntercept(boolean disallow) {
        VivoLog.d("HorizontalNestedScrollLayout", "setDisallowIntercept, disallow = " + disallow);
        disallowIntercept = disallow;
    }

    /**
     * Writes the same field as setDisallowIntercept.
     */
    public void setDisallowInterceptEnable(boolean enable) {
        VivoLog.d("HorizontalNestedScrollLayout", "setDisallowInterceptEnable, enable = " + enable);
        disallowIntercept = enable;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollDistance = enable ? VivoUtils.getWindowWidth(getContext()) : 0;
        leftOverScrollEnabled = enable;
    }

    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollDistance = enable ? VivoUtils.getWindowWidth(getContext()) : 0;
        rightOverScrollEnabled = enable;
    }

    /**
     * Stores the negated value: setScrollFriction(0.5) makes each damped step move the translation
     * opposite to the scroll at half rate.
     */
    public final void setScrollFriction(float scroll) {
        scrollFriction = scroll * -1;
    }

    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollDistance = enable ? VivoUtils.getWindowHeight(getContext()) : 0;
        topOverScrollEnabled = enable;
    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public void setVelocityMultiplier(float multiplier) {
        velocityMultiplier = multiplier;
    }
}
