/*
 * Stand-in for the device framework's icon theme service (com.vivo.framework.themeicon), which
 * this app only calls. It holds the theme's colour mode and colours, which a run sets with
 * setIconColors, and tells every registered listener when they change. A real device supplies the
 * class.
 */
package com.vivo.framework.themeicon;

import java.util.ArrayList;
import java.util.List;

import vivo.app.themeicon.IconColorListener;

public class ThemeIconManager {
    private static ThemeIconManager instance;
    private final List<IconColorListener> listeners = new ArrayList<>();
    private int mode;
    private int foreColor;
    private int backColor;
    private int mainColor;
    private boolean backColorBright;

    public static synchronized ThemeIconManager getInstance() {
        if (instance == null) {
            instance = new ThemeIconManager();
        }
        return instance;
    }

    public int getIconColorMode() {
        return mode;
    }

    public int getIconForeColor() {
        return foreColor;
    }

    public int getIconBackColor() {
        return backColor;
    }

    public int getIconMainColor() {
        return mainColor;
    }

    public boolean getIconIsBackColorBright() {
        return backColorBright;
    }

    public synchronized void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterIconColorChangeListener(IconColorListener listener) {
        listeners.remove(listener);
    }

    // Sets the theme's icon colours (mode 0 is no theme) and tells the registered listeners.
    public void setIconColors(int mode, int foreColor, int backColor, int mainColor, boolean backColorBright) {
        List<IconColorListener> current;
        synchronized (this) {
            this.mode = mode;
            this.foreColor = foreColor;
            this.backColor = backColor;
            this.mainColor = mainColor;
            this.backColorBright = backColorBright;
            current = new ArrayList<>(listeners);
        }
        for (IconColorListener listener : current) {
            listener.onIconColorChanged(mode, backColor, foreColor, mainColor, backColorBright, true);
        }
    }
}
