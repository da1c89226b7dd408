/*
 * Prints what computeInsets does with 10,20,30,40 system window insets and with none, so the
 * behaviour asserted in CompatViewTest can be seen as output.
 */
package compat.view;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import com.vivo.timerwidget.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: the system window insets a view takes and those it passes on. Run:
 * mvn -B test -Dtest=InsetsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class InsetsExample {

    /**
     * Each call sets up a fresh Activity, makes the new view its content and calls Device.frame
     * before returning it; CompatViewTest reuses this.
     */
    static View view() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        Device.frame();
        return view;
    }

    @Test
    public void run() {
        Device.reset();
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        Rect local = new Rect();
        WindowInsetsCompat left = ViewCompatApi.Api30Impl.computeInsets(view(), WindowInsetsCompat.wrap(insets), local);
        System.out.println("insets " + insets.getSystemWindowInsets() + ": the view takes " + local
                + " and passes on " + left.toWindowInsets().getSystemWindowInsets());
        // local is preset to non-empty values so the printout shows what the no-insets case leaves
        // in it.
        local.set(1, 2, 3, 4);
        WindowInsetsCompat none = WindowInsetsCompat.wrap(null);
        WindowInsetsCompat passed = ViewCompatApi.Api30Impl.computeInsets(view(), none, local);
        System.out.println("no insets: passes on " + passed.toWindowInsets() + ", local insets " + local);
    }
}
