package de.ms4.deinteam.event.navigation;

/**
 * An event which is posted, when an action is found with the given name in the
 * NavigationAdapter.
 */
public class NavigationMenuNavActionEvent {
	public final String ACTION;

	/**
	 * The action name is kept as given; null or empty is accepted.
	 */
	public NavigationMenuNavActionEvent(String action) {
		this.ACTION = action;
	}
}
