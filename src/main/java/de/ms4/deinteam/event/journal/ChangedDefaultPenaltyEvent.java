package de.ms4.deinteam.event.journal;

/**
 * This Event is posted when the default penalty status has been changed
 * (default/non-default).
 */
public class ChangedDefaultPenaltyEvent {
}
