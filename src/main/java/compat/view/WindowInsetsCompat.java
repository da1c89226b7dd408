package compat.view;

public final class WindowInsetsCompat
{
    /**
     * Always throws NullPointerException, because throw null raises one.
     */
    public void unsupported() { throw null; }

}
