package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.Rank;

/**
 * AN event to show ranking and open all related match bats for a user.
 */
public class OpenUserBetsEvent {

	private final Rank rank;

	/**
	 * Stores the given rank reference; null is accepted without a check.
	 */
	public OpenUserBetsEvent(Rank rank) {
		this.rank = rank;
	}

	public Rank getRank() {
		return rank;
	}
}
