/*
 * Deletes one widget's entry, keyed by its id as a string, from the timer widget's private
 * preferences file.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

public class WidgetPreferenceUtils {

    public static void removeWidgetPreference(Context context, int widgetId) {
        SharedPreferences preferences = context.getSharedPreferences("timer_widget_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (preferences.contains(String.valueOf(widgetId))) {
            LogUtils.debug("SharedPreferencesUtils", "widgetId is " + widgetId);
            editor.remove(String.valueOf(widgetId));
            // apply writes asynchronously. When the key is absent, nothing is written.
            editor.apply();
        }
    }
}
