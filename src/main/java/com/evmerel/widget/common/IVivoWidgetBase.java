package com.evmerel.widget.common;

import android.os.Bundle;

/**
 * A widget view that the host drives directly: its id, state changes (10 active, 11 inactive,
 * 20 configuration, 30 colour, 4 id change) and shortcut data.
 */
public interface IVivoWidgetBase {
    void updateWidgetId(int widgetId);

    void onWidgetStateChange(int state, Bundle extras);

    String getWidgetDeepShortcutsData();

    void onWidgetColorChange(String configName, Bundle extras);
}
