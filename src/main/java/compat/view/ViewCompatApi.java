/*
 * Static helpers around View calls. saveAttributeData forwards to saveAttributeDataForStyleable
 * only on API 29 or later and does nothing on earlier versions. Api30Impl.computeInsets unwraps
 * WindowInsetsCompat to platform insets for computeSystemWindowInsets and wraps the result again.
 * The version-specific calls sit in nested static classes.
 */
package compat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public class ViewCompatApi {

    public static Field sAttachInfoField;

    public static WeakHashMap<View, WindowInsetsCompat> sInsetsMap = null;
    public static boolean sAccessFailed = false;

    public static void saveAttributeData(View view,
                                  @SuppressLint("ContextFirst") Context context, int[] attrs,
                                  AttributeSet attributeSet, TypedArray styleAttrs, int defStyleAttr,
                                  int defStyleRes) {
        // Below API 29 the call returns without saving anything.
        if (Build.VERSION.SDK_INT >= 29) {
            Api29Impl.saveAttributeData(view, context, attrs, attributeSet, styleAttrs,
                    defStyleAttr, defStyleRes);
        }
    }

    public static class Api29Impl {
        public static void saveAttributeData(View view,
                                      Context context, int[] attrs,
                                      AttributeSet attributeSet, TypedArray styleAttrs, int defStyleAttr,
                                      int defStyleRes) {
            view.saveAttributeDataForStyleable(context, attrs, attributeSet, styleAttrs, defStyleAttr,
                    defStyleRes);
        }
    }

    public static class Api30Impl {
        public static WindowInsetsCompat computeInsets(View view,
                                                 WindowInsetsCompat insets, Rect outLocalInsets) {
            // If the compat object wraps no platform insets, there is nothing to compute:
            // outLocalInsets is emptied and the input returned as is. Otherwise the platform call
            // fills outLocalInsets and its result is wrapped in a new WindowInsetsCompat.
            WindowInsets dispInsets = insets.toWindowInsets();
            if (dispInsets != null) {
                return WindowInsetsCompat
                        .wrap(view.computeSystemWindowInsets(dispInsets, outLocalInsets));
            }
            outLocalInsets.setEmpty();
            return insets;
        }
    }

}
