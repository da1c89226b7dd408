/*
 * Robolectric tests for the compat view helpers. They cover ViewCompatApi.Api30Impl.computeInsets,
 * which fills a Rect with the insets a view takes and returns what it passes on, and
 * ViewCompatApi.saveAttributeData. They also check equality, hashing and text of
 * DisplayCutoutCompat. The insets test borrows InsetsExample.view for an attached view.
 */
package compat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.vivo.timerwidget.Device;
import com.vivo.timerwidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompatViewTest {

    @Test
    public void insetsAreTakenByTheViewOrLeftAloneWhenThereAreNone() {
        Device.reset();
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        Rect local = new Rect();
        WindowInsetsCompat passed = ViewCompatApi.Api30Impl.computeInsets(InsetsExample.view(), WindowInsetsCompat.wrap(insets), local);
        assertEquals(new Rect(10, 20, 30, 40), local);
        assertEquals(Insets.NONE, passed.toWindowInsets().getSystemWindowInsets());
        WindowInsetsCompat none = WindowInsetsCompat.wrap(null);
        // The null-wrapping instance comes back as the same object, and local, which still held
        // 10,20,30,40 from the first call, is emptied.
        assertSame(none, ViewCompatApi.Api30Impl.computeInsets(InsetsExample.view(), none, local));
        assertTrue(local.isEmpty());
    }

    @Test
    public void attributeDataIsSavedForTheInspector() {
        // Turns on the static View debug flag that attribute source data depends on.
        ReflectionHelpers.setStaticField(View.class, "sDebugViewAttributes", true);
        View view = new View(Device.app());
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.touch_enable, "false").build();
        TypedArray values = Device.app().obtainStyledAttributes(attrs, R.styleable.NestedScrollLayout);
        ViewCompatApi.saveAttributeData(view, Device.app(), R.styleable.NestedScrollLayout, attrs, values, 0, 0);
        values.recycle();
        assertTrue(view.getAttributeSourceResourceMap().containsKey(R.attr.touch_enable));
    }

    @Test
    public void cutoutsCompareByWhatTheyWrap() {
        DisplayCutoutCompat a = new DisplayCutoutCompat("top");
        assertEquals(a, new DisplayCutoutCompat("top"));
        assertEquals(a.hashCode(), new DisplayCutoutCompat("top").hashCode());
        assertNotEquals(a, new DisplayCutoutCompat("side"));
        // Two cutouts wrapping null are equal and hash to 0.
        assertEquals(new DisplayCutoutCompat(null), new DisplayCutoutCompat(null));
        assertEquals(0, new DisplayCutoutCompat(null).hashCode());
        assertNotEquals(a, "top");
        assertEquals("DisplayCutoutCompat{top}", a.toString());
    }
}
