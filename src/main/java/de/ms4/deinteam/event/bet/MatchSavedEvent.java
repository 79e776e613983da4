package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.Match;

/**
 * An event to carry a saved match.
 */
public class MatchSavedEvent {
	private final Match match;

	/**
	 * Carries the same match instance that was passed in, not a copy.
	 */
	public MatchSavedEvent(Match match) {
		this.match = match;
	}

	public Match getMatch() {
		return match;
	}
}
