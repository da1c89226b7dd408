package com.evmerel.widget.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public final class VivoUtils {

    // Lets the hosted widget draw behind a transparent window, from edge to edge.
    public static void initActivity(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static int getWindowWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /*
     * Named by the way the content moves: content that can still move down shows more of its top,
     * so canChildScrollDown asks whether the view can scroll toward its start.
     */
    public static boolean canChildScrollUp(View view) {
        return view != null && view.canScrollVertically(1);
    }

    public static boolean canChildScrollDown(View view) {
        return view != null && view.canScrollVertically(-1);
    }

    public static boolean canChildScrollLeft(View view) {
        return view != null && view.canScrollHorizontally(1);
    }

    public static boolean canChildScrollRight(View view) {
        return view != null && view.canScrollHorizontally(-1);
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
