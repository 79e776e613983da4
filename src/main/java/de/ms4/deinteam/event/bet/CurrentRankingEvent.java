package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.Ranking;

/**
 * An event to receive a user ranking.
 */
public class CurrentRankingEvent {
	private final Ranking ranking;

	/**
	 * Stores the given ranking unchanged; no null check is made.
	 */
	public CurrentRankingEvent(Ranking ranking) {
		this.ranking = ranking;
	}

	public Ranking getRanking() {
		return ranking;
	}
}
