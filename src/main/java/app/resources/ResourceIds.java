/*
 * Two compile-time int constants used as Android resource identifiers.
 */
package app.resources;

public final class ResourceIds {
    public static final int report_drawn = 2131296641;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131296704;
}
