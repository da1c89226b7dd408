/*
 * Holds int ids for dimension resources as public static final fields, with no methods or instance
 * state. Every value begins with 0x7F06, and values rise strictly in the alphabetical order of the
 * field names, from 0x7F06004F for animation_view_height to 0x7F0600D2 for
 * voice_waving_min_height. Most fields are initialized inline, and seven blank finals are assigned
 * in the static block. Callers see the same numbers either way, but only the inline ones are
 * constant expressions.
 */
package app.resources;

// Dimen (dimensions)
public final class Dimen {
    /**
     * Blank final: the compiler requires the static block to assign it exactly once. Reading it
     * from another class fetches the value at run time and first triggers initialization of Dimen,
     * which reading an inline constant does not.
     */
    public static final int animation_view_height;
    public static final int animation_view_width;
    public static final int compat_button_inset_horizontal_material = 0x7F060058;
    public static final int compat_button_inset_vertical_material = 0x7F060059;
    public static final int compat_button_padding_horizontal_material = 0x7F06005A;
    public static final int compat_button_padding_vertical_material = 0x7F06005B;
    public static final int compat_control_corner_material = 0x7F06005C;
    public static final int compat_notification_large_icon_max_height = 0x7F06005D;
    public static final int compat_notification_large_icon_max_width = 0x7F06005E;
    public static final int dot_radius;
    public static final int indicator_bottom_margin = 0x7F060077;
    public static final int indicator_dot_between_margin = 0x7F060078;
    public static final int indicator_dot_margin_bottom = 0x7F060079;
    public static final int indicator_dot_margin_right = 0x7F06007A;
    /**
     * The indicator_ ids are consecutive in name order, from bottom_margin at 0x7F060077 through
     * dot_radius here at 0x7F06007B to text_size at 0x7F06007D.
     */
    public static final int indicator_dot_radius = 0x7F06007B;
    public static final int indicator_left_and_right_margin = 0x7F06007C;
    public static final int indicator_text_size = 0x7F06007D;
    public static final int notification_action_icon_size = 0x7F060084;
    public static final int notification_action_text_size = 0x7F060085;
    public static final int notification_big_circle_margin = 0x7F060086;
    public static final int notification_content_margin_start = 0x7F060087;
    public static final int notification_large_icon_height = 0x7F060088;
    public static final int notification_large_icon_width = 0x7F060089;
    public static final int notification_main_column_padding_top = 0x7F06008A;
    public static final int notification_media_narrow_margin = 0x7F06008B;
    public static final int notification_right_icon_size = 0x7F06008C;
    public static final int notification_right_side_padding_top = 0x7F06008D;
    public static final int notification_small_icon_background_padding = 0x7F06008E;
    public static final int notification_small_icon_size_as_large = 0x7F06008F;
    public static final int notification_subtext_size = 0x7F060090;
    public static final int notification_top_pad = 0x7F060091;
    public static final int notification_top_pad_large_text = 0x7F060092;
    public static final int scroll_block_follow_height = 0x7F06009E;
    public static final int scrollbar_thumb_horizontal_height = 0x7F06009F;
    /**
     * Assigned 0x7F0600A0 in the static block, between thumb_horizontal_height at 0x7F06009F and
     * thumb_radius at 0x7F0600A1. It is not a constant expression, so it cannot be used as a case
     * label.
     */
    public static final int scrollbar_thumb_min_length;
    public static final int scrollbar_thumb_radius = 0x7F0600A1;
    public static final int scrollbar_thumb_width = 0x7F0600A2;
    public static final int scrollbar_track_length = 0x7F0600A3;
    public static final int scrollbar_track_standard_gap = 0x7F0600A4;
    /**
     * The voice_waving_ ids run consecutively from 0x7F0600CD for base_height to 0x7F0600D2 for
     * min_height. Within that run, init_min_height_0 (0x7F0600CE) is initialized inline while _1
     * (0x7F0600CF) is set in the static block, so only _0, _2 and _3 are constant expressions.
     */
    public static final int voice_waving_base_height;
    public static final int voice_waving_init_min_height_0 = 0x7F0600CE;
    public static final int voice_waving_init_min_height_1;
    public static final int voice_waving_init_min_height_2 = 0x7F0600D0;
    public static final int voice_waving_init_min_height_3 = 0x7F0600D1;
    public static final int voice_waving_min_height;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        animation_view_height = 0x7F06004F;
        animation_view_width = 0x7F060050;
        dot_radius = 0x7F06006C;
        scrollbar_thumb_min_length = 0x7F0600A0;
        voice_waving_base_height = 0x7F0600CD;
        voice_waving_init_min_height_1 = 0x7F0600CF;
        voice_waving_min_height = 0x7F0600D2;
    }
}
