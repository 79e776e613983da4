/*
 * Builds a body with a team id and message text, through chained setters that forward both to the
 * inherited put.
 */
package de.ms4.deinteam.util.body;

public class SendNewMessageToTeamMembers extends BodyBuilder {
    public SendNewMessageToTeamMembers teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public SendNewMessageToTeamMembers messageText(final String messageText) {
        put("messageText", messageText);
        return this;
    }
}
