package de.ms4.deinteam.event.navigation;

/**
 * An event, which is posted, if the dashboard should be displayed, because an
 * team was loaded.
 */
public class ShowDashboardEvent {

	public final String TEAM_ID;

	/**
	 * The team id is held as a String here, not a long.
	 */
	public ShowDashboardEvent(String teamId) {
		this.TEAM_ID = teamId;
	}
}
