package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.Match;

/**
 * An event to receive a match.
 */
public class CurrentMatchEvent {
	private final Match match;

	/**
	 * The match is stored as passed; null is not rejected.
	 */
	public CurrentMatchEvent(Match currentMatch) {
		this.match = currentMatch;
	}

	public Match getMatch() {
		return match;
	}
}
