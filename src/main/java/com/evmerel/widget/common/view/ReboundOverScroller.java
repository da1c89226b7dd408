package com.evmerel.widget.common.view;

import android.content.Context;
import android.widget.OverScroller;

/**
 * Springs content back to a rest position on one axis, optionally carrying a velocity past it
 * first.
 */
public class ReboundOverScroller extends OverScroller {
    private int lastX;
    private int lastY;
    private int directionX;
    private int directionY;

    public ReboundOverScroller(Context context) {
        super(context);
    }

    public void springBackToEndX(int start, int end, int velocity) {
        lastX = start;
        if (velocity == 0) {
            springBack(start, 0, end, end, 0, 0);
        } else {
            fling(start, 0, velocity, 0, end, end, 0, 0, Math.abs(velocity) / 10, 0);
        }
    }

    public void springBackToEndY(int start, int end, int velocity) {
        lastY = start;
        if (velocity == 0) {
            springBack(0, start, 0, 0, end, end);
        } else {
            fling(0, start, 0, velocity, 0, 0, end, end, 0, Math.abs(velocity) / 10);
        }
    }

    @Override
    public boolean computeScrollOffset() {
        boolean running = super.computeScrollOffset();
        directionX = Integer.signum(getCurrX() - lastX);
        directionY = Integer.signum(getCurrY() - lastY);
        lastX = getCurrX();
        lastY = getCurrY();
        return running;
    }

    // The scroller runs on one axis at a time, so the whole speed belongs to the moving one.
    public float getCurrVelocityX() {
        return directionX * getCurrVelocity();
    }

    public float getCurrVelocityY() {
        return directionY * getCurrVelocity();
    }
}
