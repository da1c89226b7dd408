/*
 * Adds one nested-scroll callback that gets consumed and unconsumed deltas plus an int[] consumed
 * array.
 */
package compat.view;

import android.view.View;

public interface NestedScrollingParent2 extends NestedScrollingParent {

    void onNestedScrollConsumed(View target, int dxConsumed, int dyConsumed,
                                int dxUnconsumed, int dyUnconsumed,
                                int type, int[] consumed);
}
