/*
 * Gathers font and theme helpers for widget rendering. They create typefaces, build a
 * variable-weight system font scaled by the current system font size, check the current font type
 * with a cached read, and check theme files, night-mode use and file existence. The
 * variable-weight lookup and the font-type check keep their results in static fields shared by all
 * callers.
 */
package app.common;

import android.content.Context;
import android.graphics.Typeface;
import android.provider.Settings;

import util.AlarmTimeUtils;
import util.ErrorLogger;

import java.io.File;
import java.util.HashMap;

public class WidgetUtils {
    /**
     * Keyed by the font path together with the variation string, so each distinct scaled weight is
     * built once.
     */
    public static final HashMap<String, android.graphics.Typeface> typefaceCache = new HashMap<>();
    /**
     * Sentinel meaning the setting has not been read yet. If the read throws, the sentinel stays
     * and the next call retries.
     */
    public static long cachedFontType = -2147483647L;
    /**
     * Reference font size, read once, that the current system font size is divided by.
     */
    public static final int defaultSize = AlarmTimeUtils.getSystemPropertyInt("persist.vivo.defaultsize", 550);

    public static android.graphics.Typeface getMediumTypeface() {
        try {
            return android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL);
        } catch (Exception e) {
            LogUtils.error("WidgetUtils", e.toString(), null);
            return null;
        }
    }

    public static android.graphics.Typeface getVariableTypeface(int fontWeight) {
        int fontSize = AlarmTimeUtils.getSystemPropertyInt("persist.system.vivo.fontsize", defaultSize);
        LogUtils.debug("WidgetUtils", "getHanYiTypeface fontWeight = " + fontSize);
        // Example: fontWeight 500 with system size 660 and default 550 gives f = 1.2 and "'wght'
        // 600". The product is truncated toward zero.
        float f = 1.0f * fontSize / defaultSize;
        String variationSettings = "'wght' " + (int) (fontWeight * f);
        String cacheKey = ErrorLogger.concat("system/fonts/DroidSansFallbackMonster.ttf", variationSettings);
        if (typefaceCache.containsKey(cacheKey)) {
            return typefaceCache.get(cacheKey);
        }
        android.graphics.Typeface typeface = null;
        try {
            typeface = new android.graphics.Typeface.Builder("system/fonts/DroidSansFallbackMonster.ttf").setFontVariationSettings(variationSettings).build();
            // Only successful builds are cached. A failed build returns null and is retried on the
            // next call.
            if (typeface != null) {
                typefaceCache.put(cacheKey, typeface);
            }
            return typeface;
        } catch (Exception e) {
            LogUtils.error("WidgetUtils", AlarmTimeUtils.newLogBuilder("getTypeface exception: ").append(e.toString()).toString(), null);
            return typeface;
        }
    }

    public static boolean isDefaultFontType(Context context) {
        if (cachedFontType == -2147483647L) {
            try {
                cachedFontType = Settings.System.getLong(context.getContentResolver(), "cur_font_type");
            } catch (Exception e) {
                LogUtils.error("WidgetUtils", e.toString(), null);
            }
        }
        // Only a stored value of 0 counts as the default font. A failed read leaves the sentinel
        // in place and yields false.
        if (cachedFontType == 0) {
            return true;
        }
        return false;
    }

    public static boolean hasVivoTheme() {
        // True when either of the two theme paths exists. The second path is only checked when the
        // first is absent.
        File file = new File(AlarmTimeUtils.newLogBuilder("/data/bbkcore/theme/").append(File.separator).append("vivo").toString());
        File file2 = new File(ErrorLogger.concat3("/data/bbkcore/theme/", File.separator, "vivo_nightmode"));
        if (file.exists()) {
            return true;
        }
        return file2.exists();
    }

    public static boolean isNightModeUsed(Context context) {
        boolean used = false;
        // A missing setting reads as 0, which yields false.
        if (Settings.System.getInt(context.getContentResolver(), "vivo_nightmode_used", 0) == 1) {
            used = true;
        }
        return used;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
