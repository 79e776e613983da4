/*
 * Immutable event holding one Penalty reference, stored exactly as passed in.
 */
package de.ms4.deinteam.event.penalty;

import de.ms4.deinteam.domain.penalty.Penalty;

public class DeletePenaltyEvent {
    public final Penalty penalty;

    public DeletePenaltyEvent(Penalty penalty) {
        this.penalty = penalty;
    }
}
