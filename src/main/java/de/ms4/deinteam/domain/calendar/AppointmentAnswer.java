/*
 * Models one member's answer to an appointment, with who answered, optional text, creation time
 * and an answer type. getFromJSONArray turns a JSON array into answers that are each linked to the
 * given Appointment through a foreign-key container, and fromDb reads one stored answer back by
 * id. All instances share a five-minute timeout for expiry checks. Answers are not refreshed one
 * by one: refreshFromBackend always throws and names Appointment's refresh in its message.
 */
package de.ms4.deinteam.domain.calendar;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentAnswer extends DTBaseModel {
    /**
     * Stays -1 until fromJSON or setId sets it; rows read with a NULL or missing id column get 0
     * instead.
     */
    long id = -1;

    public static final String TYPE_ACCEPTED = "ACCEPTED";
    public static final String TYPE_DECLINED = "DECLINED";
    public static final String TYPE_TENTATIVE = "TENTATIVE";

    long teamUserId;
    String text;
    Date dateCreated;
    /**
     * JSON without a valid answerType keeps this TENTATIVE default, but a row read back with a
     * NULL answerType column sets this to null.
     */
    String answerType = TYPE_TENTATIVE;

    /**
     * A single instance shared by every answer and returned by getTimeOut.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    /**
     * Holds only the linked Appointment's key, which is stored in the
     * appointmentForeignKeyContainer_id column; it is set by associate when parsing and by cursor
     * loading.
     */
    ForeignKeyContainer<Appointment> appointmentForeignKeyContainer;

    @NonNull
    public static List<AppointmentAnswer> getFromJSONArray(@NonNull JSONArray jsonArray, @NonNull Appointment appointment) throws JSONException {
        // Presized to the array length; a non-object element makes getJSONObject throw, so the
        // call fails and no partial list is returned.
        List<AppointmentAnswer> appointmentAnswers = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            appointmentAnswers.add(fromJSON(jsonArray.getJSONObject(i), appointment));
        }
        return appointmentAnswers;
    }

    @NonNull
    private static AppointmentAnswer fromJSON(@NonNull JSONObject jsonObject, @NonNull Appointment appointment) throws JSONException{
        AppointmentAnswer appointmentAnswer = new AppointmentAnswer();
        // id and teamUserId are required, because getLong throws JSONException when either key is
        // absent.
        appointmentAnswer.setId(jsonObject.getLong("id"));
        appointmentAnswer.setTeamUserId(jsonObject.getLong("teamUserId"));
        // Optional keys are read only when JSONHelper.hasValid accepts them; skipped keys keep the
        // field defaults, so text and dateCreated stay null and answerType stays TENTATIVE.
        if(JSONHelper.hasValid("dateCreated", jsonObject)) {
            // The value is taken as milliseconds since the epoch, so 0 gives 1970-01-01T00:00:00Z.
            appointmentAnswer.setDateCreated(new Date(jsonObject.getLong("dateCreated")));
        }
        if(JSONHelper.hasValid("text", jsonObject)) {
            appointmentAnswer.setText(jsonObject.getString("text"));
        }
        if(JSONHelper.hasValid("answerType", jsonObject)) {
            appointmentAnswer.setAnswerType(jsonObject.getString("answerType"));
        }
        appointmentAnswer.associate(appointment);
        return appointmentAnswer;
    }

    /**
     * Looks the answer up by primary key in the local database; querySingle yields null when no
     * row matches.
     */
    public static AppointmentAnswer fromDb(long appointmentAnswerId) {
        return SQLite.select()
                .from(AppointmentAnswer.class)
                .where(AppointmentAnswer_Table.id.eq(appointmentAnswerId))
                .querySingle();
    }

    private void associate(Appointment appointment) {
        // Asks the container adapter registered for Appointment to build the foreign-key
        // container, so the answer keeps the appointment's key rather than the object.
        this.appointmentForeignKeyContainer = FlowManager.getContainerAdapter(Appointment.class).toForeignKeyContainer(appointment);
    }

    public long getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(long teamUserId) {
        this.teamUserId = teamUserId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    protected void refreshFromBackend() {
        throw new UnsupportedOperationException("Use " + Appointment.class.getSimpleName() + "#refreshFromBackend()");
    }
}
