/*
 * Declares one static final int, view_tree_saved_state_registry_owner, and nothing else.
 */
package app.resources2;

@SuppressWarnings("all")
public final class ViewIds {

  public static final int view_tree_saved_state_registry_owner = 2131296605;
}
