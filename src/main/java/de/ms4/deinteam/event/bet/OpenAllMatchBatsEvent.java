package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.Match;

/**
 * An event to open all match bats.
 */
public class OpenAllMatchBatsEvent {
	private final Match match;

	/**
	 * Stores the given match reference; receivers see the same object.
	 */
	public OpenAllMatchBatsEvent(Match match) {
		this.match = match;
	}

	public Match getMatch() {
		return match;
	}
}
