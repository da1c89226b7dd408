/*
 * Holds int ids for layout resources. Every value begins with 0x7F0C, and values rise in
 * field-name order, from 0x7F0C001D for custom_dialog to 0x7F0C002E for recycle_view.
 */
package app.resources;

// Layout resource ids
public final class Layout {
    public static final int custom_dialog = 0x7F0C001D;
    public static final int custom_scroll_bar_layout = 0x7F0C001E;
    public static final int custom_scroll_block_view = 0x7F0C001F;
    /**
     * Blank final, given 0x7F0C0026 in the static block. That value falls between the custom_ ids
     * and notification_action in name order, and the field cannot serve as a case label.
     */
    public static final int layout;
    public static final int notification_action = 0x7F0C0028;
    public static final int notification_action_tombstone = 0x7F0C0029;
    public static final int notification_template_custom_big = 0x7F0C002A;
    public static final int notification_template_icon_group = 0x7F0C002B;
    public static final int notification_template_part_chronometer = 0x7F0C002C;
    public static final int notification_template_part_time = 0x7F0C002D;
    public static final int recycle_view = 0x7F0C002E;

    // Assigned here so this id is not inlined as a compile-time constant
    static {
        layout = 0x7F0C0026;
    }
}
