/*
 * Carries a team id and a success flag, both fixed at construction and exposed only through
 * getters.
 */
package de.ms4.deinteam.event.bet;

/**
 * initiate loading of {@link de.ms4.deinteam.domain.bet.BetGame}
 */
public class LoadBetGameEvent {
	private final long teamId;
	private final boolean success;

	public LoadBetGameEvent(long teamId, boolean success) {
		this.teamId = teamId;
		this.success = success;
	}

	public long getTeamId() {
		return teamId;
	}

	public boolean isSuccess() {
		return success;
	}
}
