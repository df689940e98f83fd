/*
 * Holds one integer view id constant.
 */
package app.res;

public final class ViewIds {
    public static final int view_tree_saved_state_registry_owner = 2131296705;
}
