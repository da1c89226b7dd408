/*
 * Holds int ids for views as public static final fields, with no methods or instance state. Every
 * value begins with 0x7F09, and values rise strictly as the field names sort as text, so no two
 * fields share an id. Five scroll-block and root fields are blank finals assigned in the static
 * block. The rest are initialized inline and count as compile-time constants.
 */
package app.resources;

// View id resource ids
public final class Id {
    public static final int above = 0x7F09000A;
    public static final int accessibility_action_clickable_span = 0x7F09000C;
    /**
     * The 32 ids accessibility_custom_action_0 through _31 fill the single range 0x7F09000D to
     * 0x7F09002C.
     */
    public static final int accessibility_custom_action_0 = 0x7F09000D;
    public static final int accessibility_custom_action_1 = 0x7F09000E;
    public static final int accessibility_custom_action_10 = 0x7F09000F;
    public static final int accessibility_custom_action_11 = 0x7F090010;
    public static final int accessibility_custom_action_12 = 0x7F090011;
    public static final int accessibility_custom_action_13 = 0x7F090012;
    public static final int accessibility_custom_action_14 = 0x7F090013;
    public static final int accessibility_custom_action_15 = 0x7F090014;
    public static final int accessibility_custom_action_16 = 0x7F090015;
    public static final int accessibility_custom_action_17 = 0x7F090016;
    public static final int accessibility_custom_action_18 = 0x7F090017;
    public static final int accessibility_custom_action_19 = 0x7F090018;
    /**
     * This field sits between _19 and _20 because the ordering compares names as text, not as
     * numbers. _19 is 0x7F090018, so _2 takes 0x7F090019 and _20 follows at 0x7F09001A; likewise
     * _3 (0x7F090024) follows _29.
     */
    public static final int accessibility_custom_action_2 = 0x7F090019;
    public static final int accessibility_custom_action_20 = 0x7F09001A;
    public static final int accessibility_custom_action_21 = 0x7F09001B;
    public static final int accessibility_custom_action_22 = 0x7F09001C;
    public static final int accessibility_custom_action_23 = 0x7F09001D;
    public static final int accessibility_custom_action_24 = 0x7F09001E;
    public static final int accessibility_custom_action_25 = 0x7F09001F;
    public static final int accessibility_custom_action_26 = 0x7F090020;
    public static final int accessibility_custom_action_27 = 0x7F090021;
    public static final int accessibility_custom_action_28 = 0x7F090022;
    public static final int accessibility_custom_action_29 = 0x7F090023;
    public static final int accessibility_custom_action_3 = 0x7F090024;
    public static final int accessibility_custom_action_30 = 0x7F090025;
    public static final int accessibility_custom_action_31 = 0x7F090026;
    public static final int accessibility_custom_action_4 = 0x7F090027;
    public static final int accessibility_custom_action_5 = 0x7F090028;
    public static final int accessibility_custom_action_6 = 0x7F090029;
    public static final int accessibility_custom_action_7 = 0x7F09002A;
    public static final int accessibility_custom_action_8 = 0x7F09002B;
    public static final int accessibility_custom_action_9 = 0x7F09002C;
    public static final int action_container = 0x7F090037;
    public static final int action_divider = 0x7F090039;
    public static final int action_image = 0x7F09003A;
    public static final int action_text = 0x7F090040;
    public static final int actions = 0x7F090041;
    public static final int async = 0x7F090051;
    public static final int blew = 0x7F09005B;
    public static final int blocking = 0x7F09005C;
    public static final int both = 0x7F09005D;
    public static final int chronometer = 0x7F09006C;
    public static final int classic = 0x7F09006D;
    public static final int dialog_button = 0x7F09008D;
    public static final int follow = 0x7F0900B3;
    public static final int forever = 0x7F0900B4;
    public static final int freeScrollBarHorizontal = 0x7F0900B5;
    public static final int freeScrollBarVertical = 0x7F0900B6;
    public static final int horizontal = 0x7F0900C2;
    public static final int icon = 0x7F0900C8;
    public static final int icon_group = 0x7F0900C9;
    public static final int info = 0x7F0900D0;
    public static final int italic = 0x7F0900D3;
    public static final int line1 = 0x7F0900D9;
    public static final int line3 = 0x7F0900DA;
    public static final int my_scrollview = 0x7F0900E8;
    public static final int nested_scroll_layout = 0x7F0900E9;
    public static final int none = 0x7F0900EE;
    public static final int normal = 0x7F0900EF;
    public static final int notification_background = 0x7F0900F1;
    public static final int notification_main_column = 0x7F0900F2;
    public static final int notification_main_column_container = 0x7F0900F3;
    public static final int recycle_view_for_block = 0x7F090106;
    public static final int recycler_view = 0x7F090107;
    public static final int right_icon = 0x7F09010A;
    public static final int right_side = 0x7F09010B;
    /**
     * Blank final, set to 0x7F09010C in the static block. That value falls between right_side at
     * 0x7F09010B and scale at 0x7F09010E.
     */
    public static final int root_layout;
    public static final int scale = 0x7F09010E;
    public static final int scroll_block_container = 0x7F090113;
    /**
     * The scroll_block_ ids run from 0x7F090113 for container to 0x7F090118 for wave_area. Only
     * container and follow_container are initialized inline, so code that needs a compile-time
     * constant, such as a switch on a view id, can name only those two.
     */
    public static final int scroll_block_follow_area;
    public static final int scroll_block_follow_container = 0x7F090115;
    public static final int scroll_block_follow_pointer;
    public static final int scroll_block_pointer;
    public static final int scroll_block_wave_area;
    /**
     * The tag_ ids are consecutive from 0x7F090146 to 0x7F09014D, and text and text2 continue the
     * run at 0x7F09014E and 0x7F09014F.
     */
    public static final int tag_accessibility_actions = 0x7F090146;
    public static final int tag_accessibility_clickable_spans = 0x7F090147;
    public static final int tag_accessibility_heading = 0x7F090148;
    public static final int tag_accessibility_pane_title = 0x7F090149;
    public static final int tag_screen_reader_focusable = 0x7F09014A;
    public static final int tag_transition_group = 0x7F09014B;
    public static final int tag_unhandled_key_event_manager = 0x7F09014C;
    public static final int tag_unhandled_key_listeners = 0x7F09014D;
    public static final int text = 0x7F09014E;
    public static final int text2 = 0x7F09014F;
    public static final int time = 0x7F090153;
    public static final int title = 0x7F090162;
    public static final int vertical = 0x7F09016F;
    public static final int wave = 0x7F090174;

    // Assigned here so these ids are not inlined as compile-time constants
    static {
        // Each blank final above must be assigned exactly once here, or the class does not
        // compile. The values take effect when Id is initialized, for example on the first read of
        // any of these five fields from another class.
        root_layout = 0x7F09010C;
        scroll_block_follow_area = 0x7F090114;
        scroll_block_follow_pointer = 0x7F090116;
        scroll_block_pointer = 0x7F090117;
        scroll_block_wave_area = 0x7F090118;
    }
}
