package de.ms4.deinteam.event.bet;

/**
 * An event to load all match days for the database
 */
public class LoadAllMatchDaysEvent {
	/**
	 * Team whose match days are to be loaded; not validated here.
	 */
	public final long teamId;

	public LoadAllMatchDaysEvent(long teamId) {
		this.teamId = teamId;
	}
}
