/*
 * Builds an appointment-edit body through chained setters that pass each value to the inherited
 * put and return this. The keys are exactly those of CreateAppointment. Times and dates are plain
 * long values that are not checked against one another, and the address is a ready-made
 * JSONObject.
 */
package de.ms4.deinteam.util.body;

import org.json.JSONObject;

public class EditAppointment extends BodyBuilder {

    public EditAppointment teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public EditAppointment date(final long date) {
        put("date", date);
        return this;
    }

    /**
     * The given JSONObject is passed to put as it stands, with no fields chosen or checked.
     */
    public EditAppointment address(JSONObject address) {
        put("address", address);
        return this;
    }

    public EditAppointment start(final long start) {
        put("start", start);
        return this;
    }

    /**
     * No check ties this value to start; any long is accepted.
     */
    public EditAppointment end(final long end) {
        put("end", end);
        return this;
    }

    public EditAppointment isFullTime(final boolean isFullTime) {
        put("isFullTime", isFullTime);
        return this;
    }

    public EditAppointment repeatMode(final String repeatMode) {
        put("repeatMode", repeatMode);
        return this;
    }

    public EditAppointment reminder(final long reminder) {
        put("reminder", reminder);
        return this;
    }

    public EditAppointment meetAtDate(final long meetAtDate) {
        put("meetAtDate", meetAtDate);
        return this;
    }

    public EditAppointment meetingPoint(final String meetingPoint) {
        put("meetingPoint", meetingPoint);
        return this;
    }

    public EditAppointment opponent(final String opponent) {
        put("opponent", opponent);
        return this;
    }

    public EditAppointment eventType(final String eventType) {
        put("eventType", eventType);
        return this;
    }

    public EditAppointment creatorId(final long creatorId) {
        put("creatorId", creatorId);
        return this;
    }

    public EditAppointment birthdayBoyId(final long birthdayBoyId) {
        put("birthdayBoyId", birthdayBoyId);
        return this;
    }

}
