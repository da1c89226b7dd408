/*
 * Hosts one app widget and tracks the animated views inside its content, in two kinds: views
 * implementing the widget base interface, called directly, and other views that
 * AnimWidgetReflector recognizes and drives through reflected methods. Each accepted RemoteViews
 * update rebuilds both lists, pushes the widget id and any pending old/new id map to them, then
 * clears the map. setAnimWidgetActive forwards activation and deactivation to both lists. Once it
 * has run with motion 0, the hierarchy listener also initializes children added later. A frozen
 * flag suppresses drawing, invalidation, layout requests and updates until enableFrozen(false)
 * redraws.
 */
package app.widget.host;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sdk.LauncherHelper;

import anim.AnimWidgetReflector;

public final class AnimWidgetHostView extends AppWidgetHostView {
    /**
     * Pushed to every interface widget through updateWidgetId on each initAnimViews. It is the id
     * given to the constructor, not a value read from getAppWidgetId.
     */
    public int widgetId;
    /**
     * While true, draw, onDescendantInvalidated, requestLayout and updateAppWidget return early.
     * enableFrozen changes it and redraws on unfreezing.
     */
    public boolean frozen = false;
    /**
     * False until the first updateAppWidget call. A null first update only sets it.
     */
    public boolean initialized = false;
    /**
     * When true, the next null update is swallowed and resets the flag, so each setting suppresses
     * at most one null update.
     */
    public boolean providedChanged = false;
    /**
     * Views recognized by AnimWidgetReflector, driven through reflected methods and rebuilt on
     * every initAnimViews.
     */
    public ArrayList<View> animViews = new ArrayList<>();
    /**
     * Views implementing the widget base interface, called directly. This list is rebuilt
     * alongside animViews, and a view never lands in both lists.
     */
    public ArrayList<IVivoWidgetBase> oldAnimWidgets = new ArrayList<>();
    /**
     * Holds "old_widget_id" and "new_widget_id". The next initAnimViews consumes it and resets it
     * to null, so the map is delivered at most once.
     */
    public Bundle  oldNewWidgetIdMap = null;
    /**
     * Set once setAnimWidgetActive runs with motion 0 and finds anim views. From then on, the
     * hierarchy listener initializes newly added children.
     */
    public boolean  animActive = false;
    // Set once the activity has added this view to its layout.
    public boolean widgetShown = false;

    /**
     * This listener fires only for direct children of this view; setAnimViewsInit then walks the
     * child's whole subtree.
     */
    public OnHierarchyChangeListener hierarchyChangeListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            VivoLog.d("VivoAppWidgetHostView", "onChildViewAdded " + child + "; " + animActive);
            if(animActive) {
                initChildView(AnimWidgetHostView.this, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // nothing
        }
    };

    /**
     * Clipping is turned off so child views can draw outside their own bounds and outside this
     * view's padding.
     */
    public AnimWidgetHostView(Context context, int widgetId) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);
        setOnHierarchyChangeListener(hierarchyChangeListener);
        this.widgetId = widgetId;
    }

    public static void initChildView(AnimWidgetHostView host, View child) {
        host.setAnimViewsInit(child);
    }

    /**
     * Post-order walk: descendants are handled first, and a view of neither kind returns without
     * affecting its siblings. Interface widgets get state 10 with direction -1 and motion 0. That
     * matches what setAnimWidgetActive sends for an activation with motion 0 and direction -1.
     * Reflected widgets get onActive(child, 0, -1).
     */
    private void setAnimViewsInit(View child) {
        if(child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)child;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i ++) {
                setAnimViewsInit(parent.getChildAt(i));
            }
        }

        Bundle extra = null;
        if(child instanceof IVivoWidgetBase) {
            extra = new Bundle();
            extra.putInt("direction", -1);
            extra.putInt("motion", 0);
            ((IVivoWidgetBase)child).onWidgetStateChange(10, extra);
        } else {
            if(!AnimWidgetReflector.getInstance().isAnimWidget(child)) {
                return;
            }

            AnimWidgetReflector.getInstance().onActive(child, 0, -1);
        }
    }

    /**
     * Uses the same post-order walk to send the old and new ids with command 4 to each recognized
     * widget in the subtree. oldNewWidgetIdMap must be non-null, and both callers check it.
     * Missing keys read as 0 through Bundle.getInt.
     */
    private void setOldNewWidgetMap(View child) {
        if(child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                setOldNewWidgetMap(parent.getChildAt(i));
            }
        }

        Bundle extra = null;
        if(child instanceof IVivoWidgetBase) {
            extra = new Bundle();
            extra.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            extra.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            VivoLog.d("VivoAppWidgetHostView", "setOldNewWidgetMap IVivoWidgetBase "
                    + "old widget id " +  oldNewWidgetIdMap.getInt("old_widget_id")
                    + " new Widget id " +  oldNewWidgetIdMap.getInt("new_widget_id"));
            ((IVivoWidgetBase)child).onWidgetStateChange(4, extra);
        } else {
            if(!AnimWidgetReflector.getInstance().isAnimWidget(child)) {
                return;
            }

            extra = new Bundle();
            extra.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            extra.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            // The reflected method is null when the reflector did not find it. The widget then
            // gets no ids, and only a log line is written.
            Method onCommand = AnimWidgetReflector.getInstance().onCommandLauncherToWidgetMethod;
            if (onCommand == null) {
                VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget method not found");
            } else {
                try {
                    onCommand.invoke(child, 4, extra);
                } catch (Exception e) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget error, " + child, e);
                }
            }
        }
    }

    /**
     * Reaches only the interface widgets; reflected views in animViews receive nothing from this
     * method.
     */
    public void dispatchWidgetStateChange(int state, Bundle extras) {
        if(oldAnimWidgets != null) {
            for (IVivoWidgetBase view : oldAnimWidgets) {
                view.onWidgetStateChange(state, extras);
            }
        }
    }

    /**
     * Walks the tree post-order, so descendants are added before their ancestors. The interface
     * check is tested first, so a view matching both kinds goes only into oldAnimViews. The method
     * appends, so callers clear the lists first, as initAnimViews does.
     */
    public final void collectAnimViews(View child, List<IVivoWidgetBase> oldAnimViews, List<View> animViews) {
        if(child instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)child;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i ++) {
                collectAnimViews(parent.getChildAt(i), oldAnimViews, animViews);
            }
        }

        if(child instanceof IVivoWidgetBase) {
            oldAnimViews.add((IVivoWidgetBase) child);
        } else if(AnimWidgetReflector.getInstance().isAnimWidget(child)) {
            animViews.add(child);
        }

        Log.d("VivoAppWidgetHostView", "getAnimViews " + oldAnimViews.size() + "; " + animViews.size() + "; " + child);
    }

    /**
     * Only an unfreeze that follows a freeze invalidates, which redraws what was skipped.
     * Freezing, or repeating the current state, does nothing more. Layout requests dropped while
     * frozen are not replayed.
     */
    public void enableFrozen(boolean enable) {
        VivoLog.d("VivoAppWidgetHostView", "enableFrozen " + enable + ";old frozen state " + frozen);
        boolean needPost = (enable != frozen);
        frozen = enable;
        if(!enable && needPost) {
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Empty override: window focus changes are not passed to super, so child views do not receive
     * them through this host.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // nothing
    }

    @Override
    public void draw(Canvas canvas) {
        VivoLog.d("VivoAppWidgetHostView", "frozen draw: " + " " + frozen);
        // While frozen, this view and its children draw nothing for the frame.
        if(frozen) {
            return;
        }
        super.draw(canvas);
    }

    /**
     * Interface widgets are asked first, then reflected views, each in list order. A null result,
     * a missing reflected method or a failing call skips that view. The result can be empty but is
     * never null.
     */
    public List<String> getDeepShortcutData() {
        List<String> ret = new ArrayList<>();
        VivoLog.d("VivoAppWidgetHostView", "getDeepShortcutData mAnimViews " + oldAnimWidgets.size() + ";" + "mOldAnimWidgets " + animViews.size());
        if (oldAnimWidgets != null) {
            for(IVivoWidgetBase view : oldAnimWidgets) {
                String data = view.getWidgetDeepShortcutsData();
                if (null != data) {
                    ret.add(data);
                }
            }
        }
        if (animViews != null) {
            for(View view : animViews) {
                Method getData = AnimWidgetReflector.getInstance().getWidgetDeepShortcutsDataMethod;
                String data = null;
                if (getData == null) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
                } else {
                    try {
                        data = (String) getData.invoke(view);
                    } catch (Exception e) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData error, " + view, e);
                    }
                }
                if (null != data) {
                    ret.add(data);
                }
            }
        }
        return ret;
    }

    @Override
    public View getDefaultView() {
        VivoLog.e("VivoAppWidgetHostView", "getDefaultView " + getAppWidgetInfo());
        return super.getDefaultView();
    }

    /**
     * Shows the error drawable centered on white. If the resources or the drawable are
     * unavailable, falls back to the platform error view.
     */
    @Override
    public View getErrorView() {
        VivoLog.e("VivoAppWidgetHostView", "getErrorView " + getAppWidgetInfo());
        ImageView view = new ImageView(getContext());
        Resources resources = getResources();
        if (resources != null) {
            Drawable errView = resources.getDrawable(app.resources.Drawable.error_view);
            if(errView != null) {
                view.setImageDrawable(errView);
                view.setScaleType(ImageView.ScaleType.CENTER);
                view.setBackgroundColor(Color.WHITE);
                return view;
            }
        }
        return super.getErrorView();
    }

    public Bundle getOldNewWidgetIdMap() {
        return oldNewWidgetIdMap;
    }

    /**
     * While frozen, invalidation from descendants stops here and never reaches the window, so
     * child animations do not schedule redraws.
     */
    @Override
    public void onDescendantInvalidated(View child, View target) {
        if(frozen) {
            return;
        }
        super.onDescendantInvalidated(child, target);
    }

    @Override
    public void requestLayout() {
        if(frozen) {
            return;
        }
        super.requestLayout();
    }

    /**
     * Resolves a motion name for logging, then applies one gate: an activation with motion 4,
     * MOTION_WINDOW_RESUME, is dropped while the keyguard is locked. Otherwise reflected views get
     * onActive or onInactive, and interface widgets get state 10 or 11 with direction and motion
     * in a bundle. Example: isActive true, motion 4 and a locked keyguard give no calls at all;
     * isActive false with motion 4 is not gated.
     */
    public void setAnimWidgetActive(boolean isActive, int motion, int direction) {
        // Fails fast with NullPointerException if the reflector singleton is missing.
        Objects.requireNonNull(AnimWidgetReflector.getInstance());
        String motionName;
        switch (motion) {
            case 0:
                motionName = "MOTION_INIT";
                break;
            case 1:
                motionName = "MOTION_SCREEN_UNLOCK";
                break;
            case 2:
                motionName = "MOTION_SCROLL_STOP";
                break;
            case 3:
                motionName = "MOTION_SORT_STOP";
                break;
            case 4:
                motionName = "MOTION_WINDOW_RESUME";
                break;
            case 6:
                motionName = "MOTION_SCROLL_START";
                break;
            case 7:
                motionName = "MOTION_SORT_START";
                break;
            case 8:
                motionName = "MOTION_WINDOW_PAUSE";
                break;
            case 9:
                motionName = "MOTION_SCREEN_LOCK";
                break;
            default:
                // Unnamed motions, including 5, are logged by their number.
                motionName = "" + motion;
                break;
        }
        VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive:" + isActive +
                " ,motion=" + motionName + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
        boolean allow = true;
        if(isActive && motion != 0) {
            switch(motion) {
                case 4: // MOTION_WINDOW_RESUME
                    if(LauncherHelper.getInstance().keyguardManager.isKeyguardLocked()){
                        allow = false;
                        VivoLog.i("VivoAppWidgetHostView", "motion_window_resume, keyGuard locked, disallow");
                    }
                    break;
            }
        }

        if(!allow) {
            VivoLog.d("VivoAppWidgetHostView", "disallow");
        }else if(oldAnimWidgets.size() > 0 || animViews.size() > 0) {
            for (View view : animViews) {
                if (isActive) {
                    AnimWidgetReflector.getInstance().onActive(view, motion, direction);
                } else {
                    Method onInactive = AnimWidgetReflector.getInstance().onInactiveMethod;
                    if (onInactive == null) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive method not found");
                    } else {
                        try {
                            // A reflection failure is logged, and the loop continues with the next
                            // view.
                            onInactive.invoke(view, motion);
                        } catch (Exception e) {
                            VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive error, " + view, e);
                        }
                    }
                }
            }
            Bundle extra = new Bundle();
            extra.putInt("direction", direction);
            extra.putInt("motion", motion);
            for (IVivoWidgetBase view : oldAnimWidgets) {
                view.onWidgetStateChange(isActive ? 10 : 11, extra);
            }
            // Set for motion 0 whether the call activates or deactivates.
            if(motion == 0) {
                animActive = true;
            }
        }else{
            VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive anim size = 0, so return");
        }
    }

    /**
     * Must be called before the update whose views should receive the ids. initAnimViews clears
     * the map afterwards, even if it found no widget.
     */
    public void setOldNewWidgetIdMap(Bundle widgetIdMap){
        oldNewWidgetIdMap = widgetIdMap;
    }

    /**
     * Example sequence: the first null update only sets initialized. A later null update with
     * providedChanged set only clears that flag. Any other update, null included, reaches super
     * unless the view is frozen. Updates arriving while frozen are dropped, not queued, so the
     * content stays stale until the next update after unfreezing.
     */
    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        Log.d("VivoAppWidgetHostView", "updateAppWidget, remoteViews " + remoteViews + ";"
                + "frozen " + frozen + ";init " + initialized + ";provided changed " + providedChanged);
        // The first null update only marks the view as initialized.
        if(remoteViews == null &&  !initialized) {
            initialized = true;
            return;
        }

        if(remoteViews == null && providedChanged) {
            providedChanged = false;
            return;
        }

        // A non-null first update also counts as initializing.
        initialized = true;

        if(frozen) {
            return;
        }

        try {
            super.updateAppWidget(remoteViews);
            // Runs after super, so the lists reflect the newly applied views. An exception from
            // either call is logged and swallowed.
            initAnimViews();
        }catch (Exception e){
            VivoLog.e("VivoAppWidgetHostView", "updateAppWidget exception : " + e);
        }
    }

    /**
     * Clears and recollects both lists, gives each interface widget the widget id, and delivers
     * any pending id map to every collected widget before dropping the map.
     */
    public final void initAnimViews(){
        oldAnimWidgets.clear();
        animViews.clear();

        collectAnimViews(this, oldAnimWidgets, animViews);
        for (IVivoWidgetBase oldWidget : oldAnimWidgets){
            oldWidget.updateWidgetId(widgetId);
            VivoLog.d("VivoAppWidgetHostView", "widget id onChildViewAdded mOldNewWidgetIdMap " + oldNewWidgetIdMap);
            if(oldNewWidgetIdMap != null && oldWidget instanceof View){
                setOldNewWidgetMap((View)oldWidget);
            }
        }

        for(View animView :  animViews){
            if(oldNewWidgetIdMap != null){
                setOldNewWidgetMap(animView);
            }
        }
        oldNewWidgetIdMap = null;

        VivoLog.d("VivoAppWidgetHostView", "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId() + ";anim view size " + oldAnimWidgets.size() + ";old anim view size " + animViews.size());
    }
}
