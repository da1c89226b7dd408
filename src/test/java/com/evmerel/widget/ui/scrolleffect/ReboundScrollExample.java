package com.evmerel.widget.ui.scrolleffect;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.timerwidget.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a list in a rebound layout. Dragged past its first page, the content follows the finger
 * with resistance; released, it springs back. Run:
 * mvn -B test -Dtest=ReboundScrollExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class ReboundScrollExample {

    // The layout as inflation builds it, around a list of pages.
    static HorizontalNestedScrollLayout rebound(Pages pages, RecyclerView list) {
        HorizontalNestedScrollLayout layout = new HorizontalNestedScrollLayout(pages.activity,
                Robolectric.buildAttributeSet().build());
        layout.addView(Pages.list(list, 3), new android.widget.LinearLayout.LayoutParams(Pages.WIDTH, 400));
        layout.onFinishInflate();
        pages.show(layout);
        return layout;
    }

    @Test
    public void run() {
        Device.reset();
        Pages pages = new Pages();
        RecyclerView list = new RecyclerView(pages.activity);
        HorizontalNestedScrollLayout layout = rebound(pages, list);
        for (int dx : new int[]{60, 120, 240}) {
            pages.drag(layout, dx, 6, 20, false, false);
            System.out.println("finger dragged right by " + dx + " at the first page: content offset " + list.getTranslationX());
            pages.drag(layout, 0, 1, 20, false, true);
            pages.frames(1000);
        }
        pages.drag(layout, 240, 6, 20, true, true);
        for (int millis = 100; millis <= 800; millis += 350) {
            pages.frames(millis == 100 ? 100 : 350);
            System.out.println(millis + " ms after release: content offset " + list.getTranslationX());
        }
    }
}
