/*
 * Builds a test window 720 pixels wide, fills RecyclerViews with page-wide coloured items through
 * list(), and feeds them synthetic touches through drag(). Time moves on only through Device.
 * drag() passes time between moves, and frames() passes it in 16 ms steps while drawing the window
 * into an offscreen bitmap, which views that scroll while they draw need. Callers create a Pages,
 * show a list or layout, drag, let frames pass, then read the first visible page, a child's left
 * edge or the content translation.
 */
package com.evmerel.widget.ui.scrolleffect;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vivo.timerwidget.Device;

import org.robolectric.Robolectric;

/**
 * A window with a horizontal list of page-wide items, and a finger that drags across it.
 */
public final class Pages {
    /**
     * Both the shown width and each item's width, so exactly one page fills the view.
     */
    public static final int WIDTH = 720;
    /**
     * setup() takes the activity through create, start and resume; the constructor then makes
     * window its content.
     */
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final FrameLayout window = new FrameLayout(activity);

    public Pages() {
        activity.setContentView(window);
    }

    /**
     * Returns the list it was given, so the call can be nested in show().
     */
    public static RecyclerView list(RecyclerView list, int pages) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView page = new TextView(parent.getContext());
                page.setLayoutParams(new RecyclerView.LayoutParams(WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("page " + position);
                // The hue steps 60 degrees per position, so pages 0 to 5 get distinct hues and
                // page 6 repeats page 0's hue.
                holder.itemView.setBackgroundColor(Color.HSVToColor(new float[]{position * 60f, 0.5f, 0.9f}));
            }

            @Override
            public int getItemCount() {
                return pages;
            }
        });
        return list;
    }

    public void show(View view) {
        // Shown at 720 by 400, and one frame lays it out before any touch.
        window.addView(view, new FrameLayout.LayoutParams(WIDTH, 400));
        Device.frame();
    }

    // Lets the time pass frame by frame, drawing the window each frame as the device does, so
    // views that scroll while they draw move on.
    public void frames(long millis) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(WIDTH, 400, android.graphics.Bitmap.Config.ARGB_8888));
        // Example: frames(400) runs 25 frames, at 0, 16, … 384 ms.
        for (long passed = 0; passed < millis; passed += 16) {
            Device.frame();
            window.draw(canvas);
        }
    }

    public static int firstPage(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * Drags a finger horizontally by dx in steps of stepMillis, then lifts it; a short step makes
     * a fast swipe, and a hold stops the finger before it lifts.
     */
    public void drag(View target, int dx, int steps, long stepMillis, boolean hold, boolean lift) {
        long down = SystemClock.uptimeMillis();
        // The finger starts at the middle of the shown area, at x 360 and y 200.
        float x = WIDTH / 2f;
        float y = 200;
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        long time = down;
        for (int i = 1; i <= steps; i++) {
            time += stepMillis;
            Device.pass(stepMillis);
            // Each move goes i/steps of the way. For dx -300 in 3 steps of 10 ms, x is 260, 160
            // and 60 at 10, 20 and 30 ms.
            target.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x + dx * i / (float) steps, y, 0));
        }
        // A hold adds five moves at the final x, 50 ms apart, so the finger rests 250 ms and lifts
        // with near-zero speed.
        for (int i = 0; hold && i < 5; i++) {
            time += 50;
            Device.pass(50);
            target.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        // Without lift the gesture stays down, so a later call's moves continue it.
        if (lift) {
            target.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_UP, x + dx, y, 0));
        }
        Device.frame();
    }
}
