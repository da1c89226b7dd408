package com.vivo.timerwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.content.ComponentName;
import android.content.Intent;

import com.evmerel.widget.common.VivoComponentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;

import sdk.LauncherHelper;

/**
 * Plays the home screen: places widgets in cells of its window and, as the system hands it new
 * views, puts each widget's current view in its cell.
 */
public final class Launcher {
    public static final int CELL = 180;

    public final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(Device.app()));
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final LinearLayout screen = new LinearLayout(activity);
    public final List<FrameLayout> cells = new ArrayList<>();
    public final List<Integer> ids = new ArrayList<>();

    public Launcher() {
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    // Places a widget of the provider with its initial layout; returns its cell index.
    public int place(Class<? extends AppWidgetProvider> provider, int layoutId, int columns, int rows) {
        FrameLayout cell = new FrameLayout(activity);
        screen.addView(cell, new LinearLayout.LayoutParams(CELL * columns, CELL * rows));
        cells.add(cell);
        ids.add(widgets.createWidget(provider, layoutId));
        settle();
        return cells.size() - 1;
    }

    public View view(int index) {
        settle();
        return cells.get(index).getChildAt(0);
    }

    public void settle() {
        for (int round = 0; round < 3; round++) {
            Device.frame();
            for (int i = 0; i < ids.size(); i++) {
                View view = widgets.getViewFor(ids.get(i));
                if (view.getParent() != cells.get(i)) {
                    cells.get(i).removeAllViews();
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    cells.get(i).addView(view);
                }
            }
        }
        Device.frame();
    }

    private static int nextHostedId = 100;

    // The launcher's intent for the activity that shows a provider's widget full screen.
    public static Intent hostIntent(Class<?> provider, int widgetId) {
        return new Intent(Device.app(), VivoComponentActivity.class)
                .putExtra("widgetId", widgetId).putExtra("requestCode", 7)
                .putExtra("provider", new ComponentName(Device.app(), provider));
    }

    // Opens that activity as the launcher does and plays the system until its widget shows.
    public static ActivityController<VivoComponentActivity> host(Intent intent) {
        ActivityController<VivoComponentActivity> controller = Robolectric.buildActivity(VivoComponentActivity.class, intent).create();
        ((ShadowAppWidgetHost) Shadow.extract(LauncherHelper.getInstance().appWidgetHost)).setAppWidgetIdToAllocate(++nextHostedId);
        controller.start().resume().visible();
        Device.pass(600);
        Device.deliverWidgetUpdate(controller.get().widgetHostView);
        Device.frame();
        return controller;
    }

    public static int lastHostedId() {
        return nextHostedId;
    }

    // The name of the drawable resource a view shows, or null.
    public static String image(View view) {
        android.graphics.drawable.Drawable drawable = view instanceof android.widget.ImageView
                ? ((android.widget.ImageView) view).getDrawable() : view.getBackground();
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id <= 0 ? null : view.getResources().getResourceEntryName(id);
    }

    // The visible texts of a view, in order; images give their resource name and views without
    // either their content description.
    public static List<String> texts(View view) {
        return texts(view, new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (image(view) != null) {
            out.add("{" + image(view) + "}");
        } else if (view.getContentDescription() != null && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            out.add("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
