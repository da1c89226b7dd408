package com.evmerel.widget.ui.scrolleffect;

import com.vivo.timerwidget.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a paged widget list. A fast swipe moves one page; a drag that stops released between pages
 * settles on the nearer one. Run: mvn -B test -Dtest=PagedListExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListExample {
    @Test
    public void run() {
        Device.reset();
        Pages pages = new Pages();
        WidgetPagedRecycleView list = new WidgetPagedRecycleView(pages.activity);
        pages.show(Pages.list(list, 5));
        System.out.println("first visible page: " + Pages.firstPage(list));
        pages.drag(list, -300, 3, 10, false, true);
        Device.pass(400);
        System.out.println("after a fast swipe to the left: page " + Pages.firstPage(list) + ", offset " + list.getChildAt(0).getLeft());
        pages.drag(list, -250, 10, 40, true, true);
        Device.pass(400);
        System.out.println("after a drag of a third of a page that stops: page " + Pages.firstPage(list) + ", offset " + list.getChildAt(0).getLeft());
        pages.drag(list, -500, 10, 40, true, true);
        Device.pass(400);
        System.out.println("after a drag of two thirds of a page that stops: page " + Pages.firstPage(list) + ", offset " + list.getChildAt(0).getLeft());
    }
}
