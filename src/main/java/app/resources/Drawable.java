/*
 * Holds int ids for drawable resources as public static final fields, with no methods or instance
 * state. Every value begins with 0x7F07, and values rise strictly in field-name order, from
 * 0x7F070065 for error_view to 0x7F07007B for notify_panel_notification_icon_bg.
 */
package app.resources;

// Drawable resource ids
public final class Drawable {
    /**
     * This field and the four event_scrollbar fields below are blank finals set in the static
     * block to the consecutive values 0x7F070065 through 0x7F070069. None of them can appear where
     * a constant expression is required, such as a case label or an annotation element.
     */
    public static final int error_view;
    public static final int event_scrollbar;
    public static final int event_scrollbar_horizontal;
    public static final int event_scrollbar_track;
    public static final int event_scrollbar_track_horizontal;
    public static final int indicator_normal_point = 0x7F07006C;
    public static final int notification_action_background = 0x7F070070;
    public static final int notification_bg = 0x7F070071;
    public static final int notification_bg_low = 0x7F070072;
    public static final int notification_bg_low_normal = 0x7F070073;
    public static final int notification_bg_low_pressed = 0x7F070074;
    public static final int notification_bg_normal = 0x7F070075;
    public static final int notification_bg_normal_pressed = 0x7F070076;
    public static final int notification_icon_background = 0x7F070077;
    public static final int notification_template_icon_bg = 0x7F070078;
    public static final int notification_template_icon_low_bg = 0x7F070079;
    public static final int notification_tile_bg = 0x7F07007A;
    public static final int notify_panel_notification_icon_bg = 0x7F07007B;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        error_view = 0x7F070065;
        event_scrollbar = 0x7F070066;
        event_scrollbar_horizontal = 0x7F070067;
        event_scrollbar_track = 0x7F070068;
        event_scrollbar_track_horizontal = 0x7F070069;
    }
}
