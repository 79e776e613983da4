package de.ms4.deinteam.event.bet;

import de.ms4.deinteam.domain.bet.MatchDay;

/**
 * An event to carry set current match day.
 */
public class CurrentSelectedMatchDayEvent {
	private final MatchDay matchDay;

	/**
	 * Wraps the selected match day as given; null passes through unchecked.
	 */
	public CurrentSelectedMatchDayEvent(MatchDay matchDay) {
		this.matchDay = matchDay;
	}

	public MatchDay getMatchDay() {
		return matchDay;
	}
}
