package de.ms4.deinteam.event.bet;

/**
 * An event to load the bets for an user related to a match day.
 */
public class LoadBetsForMatchDayAndUserEvent {
}
