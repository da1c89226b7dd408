/*
 * A singleton, built on first request, looks up one widget base class and caches four of its
 * public methods for later calls. When the class is absent, the constructor stops early, every
 * method field stays null, isAnimWidget answers false and onActive only logs.
 */
package anim;

import android.os.Bundle;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

/**
 * Calls the device's animated widget interface by reflection, so the host runs where the
 * interface or some of its methods are missing; a missing method is null.
 */
public final class AnimWidgetReflector {
    private static AnimWidgetReflector instance;
    public Class<?> animWidgetClass;
    public Method onActiveMethod;
    public Method onInactiveMethod;
    public Method onCommandLauncherToWidgetMethod;
    public Method getWidgetDeepShortcutsDataMethod;

    private AnimWidgetReflector() {
        try {
            animWidgetClass = Class.forName("com.vivo.common.widget.BBKAnimWidgetBase");
        } catch (ClassNotFoundException e) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "BBKAnimWidgetBase not found");
            // Returning here leaves all four Method fields null, since find would otherwise call
            // getMethod on a null class.
            return;
        }
        onActiveMethod = find("onActive", int.class, int.class);
        onInactiveMethod = find("onInactive", int.class);
        onCommandLauncherToWidgetMethod = find("onCommandLauncherToWidget", int.class, Bundle.class);
        getWidgetDeepShortcutsDataMethod = find("getWidgetDeepShortcutsData");
    }

    public static synchronized AnimWidgetReflector getInstance() {
        if (instance == null) {
            instance = new AnimWidgetReflector();
        }
        return instance;
    }

    private Method find(String name, Class<?>... types) {
        try {
            // getMethod sees only public methods, inherited ones included, so a method with other
            // parameter types is treated as missing.
            return animWidgetClass.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public boolean isAnimWidget(View view) {
        return animWidgetClass != null && animWidgetClass.isInstance(view);
    }

    public void onActive(View view, int motion, int direction) {
        if (onActiveMethod == null) {
            VivoLog.d("BBKAnimWidgetBaseReflect", "onActive method not found");
            return;
        }
        try {
            onActiveMethod.invoke(view, motion, direction);
        } catch (Exception e) {
            // Invoke failures, such as a view of another class or an exception thrown by the
            // method itself, are logged, not rethrown.
            VivoLog.d("BBKAnimWidgetBaseReflect", "onActive error, " + view, e);
        }
    }
}
