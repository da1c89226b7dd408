/*
 * Stand-in for the device framework's animated widget interface (com.vivo.common.widget), which
 * the launcher calls on the widget views that implement it. A real device supplies the class.
 */
package com.vivo.common.widget;

public interface BBKAnimWidgetBase {
    void onActive(int motion, int direction);

    void onInactive(int motion);
}
