package app.common;

/**
 * The icon theme's colours as the widgets last read them. One instance is shared by every widget.
 */
public class ColorScheme {
    private static ColorScheme instance;
    public int colorMode;
    public int foreColor;
    public int backColor;
    public int mainColor;
    public boolean isBackColorBright;

    public static synchronized ColorScheme getInstance() {
        if (instance == null) {
            instance = new ColorScheme();
        }
        return instance;
    }

    // Mode 0 means the theme gives no icon colours.
    public boolean isIconColorEnabled() {
        return colorMode != 0;
    }
}
