/*
 * Supplies the scale factor for each system font-size level. The factors are parsed once from a
 * semicolon-separated system property and cached in a static field. A fixed seven-entry table is
 * used when the property is absent or cannot be parsed.
 */
package app.common;

import util.AlarmTimeUtils;

public class FontSizeUtils {
    public static float[] fontSizeLevels = null;

    public static float[] getFontSizeLevels() {
        if (fontSizeLevels != null) {
            return fontSizeLevels;
        }
        try {
            String sysLevel = AlarmTimeUtils.getSystemProperty("persist.vivo.font_size_level");
            LogUtils.debug("FontSizeUtils", "getSysLevel: " + sysLevel);
            // For example, "0.9;1.0;1.2" yields {0.9, 1.0, 1.2}. One bad entry throws instead, so
            // nothing is cached from the property and the default table is used.
            if (sysLevel != null) {
                String[] split = sysLevel.split(";");
                float[] levels = new float[split.length];
                for (int i = 0; i < split.length; i++) {
                    levels[i] = Float.parseFloat(split[i]);
                }
                fontSizeLevels = levels;
                return fontSizeLevels;
            }
        } catch (Exception e) {
            LogUtils.error("FontSizeUtils", AlarmTimeUtils.newLogBuilder("getSysLevel error =").append(e.getMessage()).toString(), null);
        }
        fontSizeLevels = new float[]{0.8f, 0.9f, 1.0f, 1.12f, 1.25f, 1.54f, 1.88f};
        return fontSizeLevels;
    }
}
