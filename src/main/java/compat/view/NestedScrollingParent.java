/*
 * Declares the callbacks a parent view implements to take part in nested scrolling, from the start
 * and acceptance of a scroll through its deltas to its stop. Each takes a trailing int type.
 */
package compat.view;

import android.view.View;

public interface NestedScrollingParent {

    boolean onStartNestedScroll(View child, View target, int axes,
                                int type);

    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onStopNestedScroll(View target, int type);

    void onNestedScroll(View target, int dxConsumed, int dyConsumed,
                        int dxUnconsumed, int dyUnconsumed,
                        int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed,
                           int type);

}
