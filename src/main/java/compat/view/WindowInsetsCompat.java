package compat.view;

import android.view.WindowInsets;

public final class WindowInsetsCompat
{
    private final WindowInsets insets;

    private WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public static WindowInsetsCompat wrap(WindowInsets insets) {
        return new WindowInsetsCompat(insets);
    }

    // The platform insets this wraps; null when it wraps none.
    public WindowInsets toWindowInsets() {
        return insets;
    }

    /**
     * Always throws NullPointerException, because throw null raises one.
     */
    public void unsupported() { throw null; }

}
