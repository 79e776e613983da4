/*
 * Builds an appointment-creation body through chained setters. Each setter passes its value to the
 * inherited put under a key that matches the method name, and returns this. Times and dates are
 * plain long values, and nothing checks them against one another, such as start against end. The
 * address is taken as a ready-made JSONObject.
 */
package de.ms4.deinteam.util.body;

import org.json.JSONObject;

public class CreateAppointment extends BodyBuilder {

    public CreateAppointment teamId(final long teamId) {
        put("teamId", teamId);
        return this;
    }

    public CreateAppointment date(final long date) {
        put("date", date);
        return this;
    }

    /**
     * The given JSONObject is passed to put as it stands; no fields are chosen or checked here.
     */
    public CreateAppointment address(JSONObject address) {
        put("address", address);
        return this;
    }

    public CreateAppointment start(final long start) {
        put("start", start);
        return this;
    }

    /**
     * No check ties this value to start; any long is accepted.
     */
    public CreateAppointment end(final long end) {
        put("end", end);
        return this;
    }

    public CreateAppointment isFullTime(final boolean isFullTime) {
        put("isFullTime", isFullTime);
        return this;
    }

    public CreateAppointment repeatMode(final String repeatMode) {
        put("repeatMode", repeatMode);
        return this;
    }

    public CreateAppointment reminder(final long reminder) {
        put("reminder", reminder);
        return this;
    }

    public CreateAppointment meetAtDate(final long meetAtDate) {
        put("meetAtDate", meetAtDate);
        return this;
    }

    public CreateAppointment meetingPoint(final String meetingPoint) {
        put("meetingPoint", meetingPoint);
        return this;
    }

    public CreateAppointment opponent(final String opponent) {
        put("opponent", opponent);
        return this;
    }

    public CreateAppointment eventType(final String eventType) {
        put("eventType", eventType);
        return this;
    }

    /**
     * The creator and birthday ids are passed to put unchanged, with no range check.
     */
    public CreateAppointment creatorId(final long creatorId) {
        put("creatorId", creatorId);
        return this;
    }

    public CreateAppointment birthdayBoyId(final long birthdayBoyId) {
        put("birthdayBoyId", birthdayBoyId);
        return this;
    }

}
