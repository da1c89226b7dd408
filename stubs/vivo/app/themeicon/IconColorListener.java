/*
 * Stand-in for the device framework's icon colour listener (vivo.app.themeicon), which this app
 * only calls. It is not part of the app; a real device supplies the class.
 */
package vivo.app.themeicon;

public interface IconColorListener {
    void onIconColorChanged(int mode, int backColor, int foreColor, int mainColor, boolean backColorBright, boolean changed);
}
