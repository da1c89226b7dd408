/*
 * Holds int ids for color resources as public static final fields that other code reads directly,
 * with no methods or instance state. Every value begins with 0x7F05 and values rise strictly in
 * the alphabetical order of the field names, so no two fields share an id.
 */
package app.resources;

// Color resource ids
public final class Color {
    public static final int androidx_core_ripple_material_light = 0x7F05001B;
    public static final int androidx_core_secondary_text_default_material_light = 0x7F05001C;
    public static final int black = 0x7F050022;
    public static final int default_widget_bg_color = 0x7F050031;
    /**
     * Blank final, so it cannot serve as a switch case label; it holds 0x7F050038 once the static
     * block runs, which keeps it in its alphabetical slot.
     */
    public static final int dot_color;
    public static final int notification_action_color_filter = 0x7F050052;
    public static final int notification_icon_bg_color = 0x7F050053;
    public static final int purple_200 = 0x7F05005C;
    public static final int purple_500 = 0x7F05005D;
    public static final int purple_700 = 0x7F05005E;
    public static final int ripple_material_light = 0x7F050060;
    public static final int scrollbar_thumb_color = 0x7F050061;
    public static final int scrollbar_track_color = 0x7F050062;
    public static final int scrollblock_black;
    public static final int scrollblock_white = 0x7F050064;
    public static final int scrollblock_white2 = 0x7F050065;
    public static final int secondary_text_default_material_light = 0x7F050067;
    public static final int teal_200 = 0x7F050072;
    public static final int teal_700 = 0x7F050073;
    public static final int white = 0x7F050092;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        dot_color = 0x7F050038;
        scrollblock_black = 0x7F050063;
    }
}
