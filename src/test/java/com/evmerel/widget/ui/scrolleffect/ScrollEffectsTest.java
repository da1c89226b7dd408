/*
 * Tests HorizontalNestedScrollLayout's rebound and WidgetPagedRecycleView's paging, with Pages
 * acting as both finger and clock. Rebound tests wrap a three-page list the way
 * ReboundScrollExample builds it, then read the list's translationX (the pulled offset) and its
 * scroll offset. Paging tests show a five-page list and read the first visible page and its left
 * edge after frames pass. setUp resets the device and gives every test a fresh window.
 */
package com.evmerel.widget.ui.scrolleffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollEffectsTest {
    Pages pages;
    RecyclerView list;

    @Before
    public void setUp() {
        Device.reset();
        pages = new Pages();
    }

    /**
     * Stores the list in the field so the test can read its translation and scroll offset.
     */
    HorizontalNestedScrollLayout rebound() {
        list = new RecyclerView(pages.activity);
        return ReboundScrollExample.rebound(pages, list);
    }

    @Test
    public void aListDraggedPastItsEdgeFollowsWithResistanceAndSpringsBack() {
        HorizontalNestedScrollLayout layout = rebound();
        // A held 120-pixel pull past the first page moves the content only 10 to 60 pixels, which
        // shows the resistance. After 800 ms of frames it must be back at exactly 0.
        pages.drag(layout, 120, 6, 20, true, true);
        float offset = list.getTranslationX();
        assertTrue(String.valueOf(offset), offset > 10 && offset < 60);
        pages.frames(800);
        assertEquals(0f, list.getTranslationX(), 0f);
    }

    @Test
    public void aScrollBackTowardRestIsTakenByTheLayoutFirst() {
        HorizontalNestedScrollLayout layout = rebound();
        // Neither held nor lifted, so the next raw move continues this gesture.
        pages.drag(layout, 120, 6, 20, false, false);
        float offset = list.getTranslationX();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_MOVE, Pages.WIDTH / 2f + 120 - 20, 200, 0));
        // Moving 20 pixels back toward rest lowers the translation by about 20, within 1, while
        // the list itself stays unscrolled.
        assertEquals(offset - 20, list.getTranslationX(), 1f);
        assertEquals(0, list.computeHorizontalScrollOffset());
        // The layout takes horizontal nested scrolls and refuses vertical ones.
        assertTrue(layout.onStartNestedScroll(list, list, View.SCROLL_AXIS_HORIZONTAL));
        assertFalse(layout.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL));
    }

    @Test
    public void attributesAndSettersGateTouchesAndEdges() {
        List<Boolean> requests = new ArrayList<>();
        // Records each disallow-intercept request the layout sends its parent.
        FrameLayout parent = new FrameLayout(pages.activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                requests.add(disallow);
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        HorizontalNestedScrollLayout layout = new HorizontalNestedScrollLayout(pages.activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.touch_enable, "false").addAttribute(R.attr.disallowintercept_enable, "true").build());
        list = Pages.list(new RecyclerView(pages.activity), 3);
        layout.addView(list, new android.widget.LinearLayout.LayoutParams(Pages.WIDTH, 400));
        layout.onFinishInflate();
        parent.addView(layout);
        pages.show(parent);
        // With touch disabled, a drag neither scrolls the list nor asks the parent anything.
        pages.drag(layout, -200, 6, 20, false, true);
        assertEquals(0, list.computeHorizontalScrollOffset());
        assertTrue(requests.isEmpty());

        layout.setTouchEnable(true);
        pages.drag(layout, -200, 6, 20, false, false);
        // Once touch is enabled, the same drag scrolls the list and asks the parent not to
        // intercept.
        assertTrue(list.computeHorizontalScrollOffset() > 0);
        assertTrue(requests.contains(true));
        // A zero-length lift ends the gesture left open above.
        pages.drag(layout, 0, 1, 20, false, true);

        layout.setLeftOverScrollEnable(false);
        list.scrollToPosition(0);
        pages.frames(500);
        pages.drag(layout, 200, 6, 20, false, false);
        // With left overscroll off, a pull past the first page leaves the translation at 0.
        assertEquals(0f, list.getTranslationX(), 0f);
    }

    @Test
    public void aFlingMovesExactlyOnePageInItsDirection() {
        WidgetPagedRecycleView paged = new WidgetPagedRecycleView(pages.activity);
        pages.show(Pages.list(paged, 5));
        // A fast swipe of 300 pixels in 30 ms moves one page, to page 1 aligned at left edge 0. A
        // swipe left and then a swipe right come back to page 1.
        pages.drag(paged, -300, 3, 10, false, true);
        pages.frames(400);
        assertEquals(1, Pages.firstPage(paged));
        assertEquals(0, paged.getChildAt(0).getLeft());
        pages.drag(paged, -300, 3, 10, false, true);
        pages.frames(400);
        pages.drag(paged, 300, 3, 10, false, true);
        pages.frames(400);
        assertEquals(1, Pages.firstPage(paged));
        assertEquals(0, paged.getChildAt(0).getLeft());
    }

    @Test
    public void aDragReleasedBetweenPagesSettlesOnTheNearestPage() {
        WidgetPagedRecycleView paged = new WidgetPagedRecycleView(pages.activity);
        pages.show(Pages.list(paged, 5));
        // A held 250-pixel drag, under half of 720, settles back on page 0. A 450-pixel drag, past
        // half, settles on page 1, aligned in both cases.
        pages.drag(paged, -250, 10, 40, true, true);
        pages.frames(400);
        assertEquals(0, Pages.firstPage(paged));
        assertEquals(0, paged.getChildAt(0).getLeft());
        pages.drag(paged, -450, 10, 40, true, true);
        pages.frames(400);
        assertEquals(1, Pages.firstPage(paged));
        assertEquals(0, paged.getChildAt(0).getLeft());
    }
}
