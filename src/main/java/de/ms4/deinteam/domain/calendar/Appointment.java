/*
 * Appointment is a team calendar entry stored in the local database, and this class handles its
 * whole life cycle there. Server JSON is parsed entry by entry, and the batch is saved together
 * with each entry's address and answers. Rows are read back as sorted cursors filtered by the
 * user's role, deleted together with the rows that depend on them, turned back into request JSON
 * and exported to the device calendar. Address and answers load lazily and are then cached on the
 * instance behind one-shot flags. A backend refresh is scheduled as a network-bound background job
 * instead of running inline.
 */
package de.ms4.deinteam.domain.calendar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.BaseCondition;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.Team_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.calendar.LoadAppointmentsJob;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Appointment extends DTBaseModel {

    /**
     * Five-minute timeout, returned both by the static getTIMEOUT and by the getTimeOut override,
     * so callers with or without an instance get the same value.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);
    private static final String TAG = Appointment.class.getSimpleName();
    public static final String EVENT_TYPE_TRAINING = "TRAINING";
    public static final String EVENT_TYPE_AWAY_GAME = "AWAY_GAME";
    public static final String EVENT_TYPE_HOME_GAME = "HOME_GAME";
    public static final String EVENT_TYPE_EVENT = "EVENT";
    public static final String EVENT_TYPE_BIRTHDAY = "BIRTHDAY";
    public static final String EVENT_REPEAT_NEVER = "NEVER";
    public static final String EVENT_REPEAT_DAILY = "DAILY";
    public static final String EVENT_REPEAT_WEEKLY = "WEEKLY";
    public static final String EVENT_REPEAT_TWO_WEEKLY = "TWO_WEEKLY";
    public static final String EVENT_REPEAT_MONTHLY = "MONTHLY";
    public static final String EVENT_REPEAT_YEARLY = "YEARLY";
    public static final int MAX_LENGTH_SUMMARY = 250;

    /**
     * Sort order shared by every cursor query below: ascending by start, with ties on start broken
     * by ascending end.
     */
    private static final List<OrderBy> APPOINTMENT_ORDER = new ArrayList<>();

    static {
        APPOINTMENT_ORDER.add(OrderBy.fromNameAlias(Appointment_Table.start.getNameAlias()).ascending());
        APPOINTMENT_ORDER.add(OrderBy.fromNameAlias(Appointment_Table.end.getNameAlias()).ascending());
    }

    public static ExpiryChecker.TimeOut getTIMEOUT() {
        return TIMEOUT;
    }

    /**
     * -1 marks an appointment without a server id; toJSON writes appointmentId only when id is
     * above -1.
     */
    private long id = -1;

    private Date date;
    private Date start;
    private Date end;
    private Boolean isFullTime;
    private Boolean isRecurring;
    private Date recurringEndDate;
    private Date reminder;
    private Date meetAtDate;
    /**
     * Held as a Date: fromJSON reads it from epoch milliseconds and getAdditionalInfo formats it
     * as a date-time.
     */
    private Date meetingPoint;
    private String opponent;
    private String summary;
    private String eventType;
    private Date dateCreated;
    private Date lastUpdated;
    /**
     * JSON array text of team user ids, for example "[3,7]"; getTeamUsers parses it back into a
     * long array.
     */
    private String teamUserIds;
    private Long creatorId;
    private Long birthdayBoyId;
    private String repeatMode;
    private Long parentId;

    /**
     * Set only by associateTeam; getTeam loads through it, so a team must have been associated
     * first.
     */
    ForeignKeyContainer<Team> teamForeignKeyContainer;

    private List<AppointmentAnswer> appointmentAnswers;
    private Address address;

    /**
     * Each flag lets its lazy database lookup run once per instance; after the first call the
     * cached value is returned even when it is null.
     */
    private boolean isFirstAddressQuery = true;
    private boolean isFirstAnswerQuery = true;

    @NonNull
    public static List<Appointment> getAppointmentsFromJSON(JSONArray jsonArray, long teamId) throws JSONException {
        final List<Appointment> appointments = new ArrayList<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            appointments.add(fromJSON(object, teamId));
        }
        saveAll(appointments, teamId);
        return appointments;
    }

    /**
     * Collects each appointment's answers and address, then saves addresses, appointments and
     * answers as three separate TransactionHelper batches in that order. For an appointment whose
     * JSON carried no answers or address, the getters fall back to the database. Whatever is
     * stored there is added to the batches and saved again.
     */
    private static void saveAll(List<Appointment> appointments, long teamId) {
        final List<AppointmentAnswer> appointmentAnswers = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        for (Appointment appointment : appointments) {
            appointmentAnswers.addAll(appointment.getAppointmentAnswers());
            if (appointment.getAddress() != null) {
                addresses.add(appointment.getAddress());
            }
        }

        TransactionHelper.save(addresses, Address.class, teamId);
        TransactionHelper.save(appointments, Appointment.class, teamId);
        TransactionHelper.save(appointmentAnswers, AppointmentAnswer.class, teamId);
    }

    @NonNull
    private static Appointment fromJSON(JSONObject jsonObject, long teamId) throws JSONException {
        Appointment appointment = new Appointment();

        // getLong throws when appointmentId is absent, so the id is the one required key; every
        // other field is set only when JSONHelper.hasValid accepts it.
        appointment.setId(jsonObject.getLong("appointmentId"));

        if (JSONHelper.hasValid("date", jsonObject)) {
            // Dates arrive as epoch milliseconds, so a value of 0 becomes 1970-01-01T00:00:00Z.
            long dateInMillis = jsonObject.getLong("date");
            appointment.setDate(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("start", jsonObject)) {
            long dateInMillis = jsonObject.getLong("start");
            appointment.setStart(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("end", jsonObject)) {
            long dateInMillis = jsonObject.getLong("end");
            appointment.setEnd(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("dateCreated", jsonObject)) {
            long dateInMillis = jsonObject.getLong("dateCreated");
            appointment.setDateCreated(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("lastUpdated", jsonObject)) {
            long dateInMillis = jsonObject.getLong("lastUpdated");
            appointment.setLastUpdated(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("isFullTime", jsonObject)) {
            appointment.setIsFullTime(jsonObject.getBoolean("isFullTime"));
        }

        if (JSONHelper.hasValid("isRecurring", jsonObject)) {
            appointment.setIsRecurring(jsonObject.getBoolean("isRecurring"));
        }

        if (JSONHelper.hasValid("recurringEndDate", jsonObject)) {
            long dateInMillis = jsonObject.getLong("recurringEndDate");
            appointment.setRecurringEndDate(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("parentId", jsonObject)) {
            appointment.setParentId(jsonObject.getLong("parentId"));
        }

        if (JSONHelper.hasValid("reminder", jsonObject)) {
            long dateInMillis = jsonObject.getLong("reminder");
            appointment.setReminder(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("meetAtDate", jsonObject)) {
            long dateInMillis = jsonObject.getLong("meetAtDate");
            appointment.setMeetAtDate(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("meetingPoint", jsonObject)) {
            long dateInMillis = jsonObject.getLong("meetingPoint");
            appointment.setMeetingPoint(new Date(dateInMillis));
        }

        if (JSONHelper.hasValid("opponent", jsonObject)) {
            appointment.setOpponent(jsonObject.getString("opponent"));
        }

        if (JSONHelper.hasValid("summary", jsonObject)) {
            appointment.setSummary(jsonObject.getString("summary"));
        }

        if (JSONHelper.hasValid("eventType", jsonObject)) {
            appointment.setEventType(jsonObject.getString("eventType"));
        }

        if (JSONHelper.hasValid("creatorId", jsonObject)) {
            appointment.setCreatorId(jsonObject.getLong("creatorId"));
        }

        if (JSONHelper.hasValid("birthdayBoyId", jsonObject)) {
            appointment.setBirthdayBoyId(jsonObject.getLong("birthdayBoyId"));
        }

        if (JSONHelper.hasValid("repeatMode", jsonObject)) {
            appointment.setRepeatMode(jsonObject.getString("repeatMode"));
        }

        if (JSONHelper.hasValid("address", jsonObject)) {
            long appointmentId = appointment.getId();
            // Delete all existing addresses of this appointment first
            SQLite.delete()
                    .from(Address.class)
                    .where(Address_Table.appointmentForeignKeyContainer_id.eq(appointmentId))
                    .execute();
            // setAddress with a non-null value only replaces the field; the new address is written
            // later by saveAll.
            appointment.setAddress(Address.fromJSON(jsonObject.getJSONObject("address"), appointment, "ADDRESS"));
        }

        if (JSONHelper.hasValid("appointmentAnswers", jsonObject)) {
            List<AppointmentAnswer> appointmentAnswers = AppointmentAnswer.getFromJSONArray(jsonObject.getJSONArray("appointmentAnswers"), appointment);
            appointment.setAppointmentAnswers(appointmentAnswers);
            // Builds the id text from the answers' team user ids. Answers for users 3 and 7 give
            // "[3,7]", and an empty answers array gives "[]".
            List<Long> ids = new ArrayList<>();
            for (AppointmentAnswer answer : appointmentAnswers) {
                ids.add(answer.getTeamUserId());
            }
            String teamUserIds = "[" + TextUtils.join(",", ids) + "]";
            appointment.setTeamUserIds(teamUserIds);
        }

        // Looks the team up by id; if none exists a warning is logged and the appointment keeps no
        // team link.
        appointment.associateTeam(teamId);
        return appointment;
    }

    /**
     * Returns null when no row has this id.
     */
    public static Appointment fromDb(long appointmentId) {
        return SQLite.select().from(Appointment.class).where(Appointment_Table.id.eq(appointmentId)).querySingle();
    }

    public static FlowCursorList<Appointment> getAppointmentCursor(TeamUser teamUser) {
        Where<Appointment> appointmentBaseQuery = getAppointmentBaseQuery(teamUser);

        return appointmentBaseQuery.cursorList();
    }

    /**
     * Admins and managers get every stored appointment of the team whose isRecurring column is
     * false. Other users get only appointments that have an answer row for their own team user id.
     * The join selects only the Appointment columns, so each row maps back to an Appointment.
     */
    private static Where<Appointment> getAppointmentBaseQuery(TeamUser teamUser) {

        long teamId = teamUser.getTeam().getId();
        boolean isAdminOrManager = teamUser.isAdmin() || teamUser.isManager();
        Where<Appointment> appointmentBaseQuery = isAdminOrManager ?
                SQLite.select().from(Appointment.class).where(Appointment_Table.teamForeignKeyContainer_id.eq(teamId))
                        .and(Appointment_Table.isRecurring.eq(false)).orderByAll(APPOINTMENT_ORDER) :
                SQLite.select(allFromTable(Appointment.class))
                        .from(Appointment.class)
                        .leftOuterJoin(AppointmentAnswer.class)
                        .on(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.eq(Appointment_Table.id.withTable()))
                        .where(Appointment_Table.teamForeignKeyContainer_id.eq(teamId))
                        .and(Appointment_Table.isRecurring.eq(false))
                        .and(AppointmentAnswer_Table.teamUserId.eq(teamUser.getId()))
                        .orderByAll(APPOINTMENT_ORDER);
        return appointmentBaseQuery;
    }

    public static FlowCursorList<Appointment> getAppointmentCursor(TeamUser teamUser, int numberOfDaysInFuture) {
        long now = System.currentTimeMillis();
        // The 24L makes the product long before overflow can occur: 7 days gives 7 * 86,400,000 =
        // 604,800,000 ms added to now.
        long end = now + numberOfDaysInFuture * 24L * 60 * 60 * 1000;

        Where<Appointment> appointmentBaseQuery = getAppointmentBaseQuery(teamUser);
        // Narrows the role-based query to appointments starting between now and the end of the
        // window.
        appointmentBaseQuery.and(Appointment_Table.start.between(new Date(now)).and(new Date(end)));

        return appointmentBaseQuery.cursorList();
    }

    /**
     * An empty array leaves the database untouched. Addresses and answers are deleted through a
     * subquery of the matching appointment ids before the appointment rows themselves are removed.
     */
    public static void delete(JSONArray ids) throws JSONException {

        if(ids.length() > 0) {

            BaseCondition isInList;
            if(ids.length() == 1) {
                isInList = Appointment_Table.id.eq(ids.getLong(0));
            } else {
                // The in() condition takes its first value separately from the rest, so [4,9,12]
                // becomes in(4, {9,12}).
                long[] longs = new long[ids.length() - 1];
                for (int i=1; i<ids.length(); i++) {
                    longs[i-1] = ids.getLong(i);
                }
                isInList = Appointment_Table.id.in(ids.getLong(0), longs);
            }
            Where<Appointment> appointmentIdsInList = new Select(Appointment_Table.id)
                    .from(Appointment.class).where(isInList);

            // Delete all addresses and appointment answers of these appointments first
            new Delete().from(Address.class)
                    .where(Address_Table.appointmentForeignKeyContainer_id.in(appointmentIdsInList))
                    .execute();
            new Delete().from(AppointmentAnswer.class)
                    .where(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.in(appointmentIdsInList))
                    .execute();
            // Then delete the appointments themselves
            new Delete().from(Appointment.class)
                    .where(isInList)
                    .execute();
        }
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    /**
     * Writes only fields that are set. recurringEndDate is added only when the appointment is
     * recurring, and the address comes from getAddress, which may read the database. Throws
     * JSONException if teamUserIds does not parse as a JSON array.
     */
    public JSONObject toJSON(long teamId) throws JSONException {
        JSONObject bundle = new JSONObject();

        bundle.put("teamId", teamId);
        if (id > -1) {
            bundle.put("appointmentId", id);
        }
        if (date != null) {
            bundle.put("date", date.getTime());
        }

        Address address = getAddress();
        if (address != null) {
            bundle.put("address", address.toJSON());
        }

        if (start != null) {
            bundle.put("start", start.getTime());
        }

        if (end != null) {
            bundle.put("end", end.getTime());
        }

        if (isFullTime != null) {
            bundle.put("isFullTime", isFullTime);
        }

        if (isRecurring != null) {
            bundle.put("isRecurring", isRecurring);

            if (getRecurring() && recurringEndDate != null) {
                bundle.put("recurringEndDate", recurringEndDate.getTime());
            }
        }

        if (reminder != null) {
            bundle.put("reminder", reminder.getTime());
        }

        if (meetAtDate != null) {
            bundle.put("meetAtDate", meetAtDate.getTime());
        }

        if (meetingPoint != null) {
            bundle.put("meetingPoint", meetingPoint.getTime());
        }

        if (opponent != null) {
            bundle.put("opponent", opponent);
        }

        if (summary != null) {
            bundle.put("summary", summary);
        }

        if (eventType != null) {
            bundle.put("eventType", eventType);
        }

        if (creatorId != null) {
            bundle.put("creatorId", creatorId);
        }

        if (birthdayBoyId != null) {
            bundle.put("birthdayBoyId", birthdayBoyId);
        }

        if (repeatMode != null) {
            bundle.put("repeatMode", repeatMode);
        }

        if (teamUserIds != null) {
            bundle.put("teamUserIds", new JSONArray(getTeamUserIds()));
        }

        return bundle;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        Team team = getTeam();
        Appointment.loadFromBackend(team.getId(), team.getUpdateAppointmentDate());
    }

    /**
     * Reads the largest lastUpdated among the team's stored appointments. An SQL MAX always yields
     * one row, so null is returned only when the query gives no cursor. The cursor is closed on
     * every path after reading.
     */
    public static Date getLastUpdateDate(long teamId) {
        Cursor lastUpdateCursor = new Select(new Method("MAX", Appointment_Table.lastUpdated)).from(Appointment.class)
                .where(Appointment_Table.teamForeignKeyContainer_id.eq(teamId)).query();

        Date date = null;
        if (lastUpdateCursor != null && lastUpdateCursor.moveToNext()) {
            long dateLong = lastUpdateCursor.getLong(0);
            date = new Date(dateLong);
        }
        if (lastUpdateCursor != null) {
            lastUpdateCursor.close();
        }

        return date;
    }

    public void associateTeam(Team team) {
        // Wraps the team in a foreign-key container so only the team's key is linked to this
        // appointment.
        teamForeignKeyContainer = FlowManager.getContainerAdapter(Team.class).toForeignKeyContainer(team);
    }

    public void associateTeam(long teamId) {
        Team team = new Select().from(Team.class).where(Team_Table.id.eq(teamId)).querySingle();

        if (team == null) {
            Log.w(TAG, "Unable to associate team, no team found for ID " + teamId);
        } else {
            associateTeam(team);
        }
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * On the first call with no preset address, the appointment's own address is loaded. If it has
     * none and it is a child, the parent's address is used. The flag is cleared even when an
     * address was already set, so later calls never query again.
     */
    public Address getAddress() {
        if (isFirstAddressQuery && address == null) {
            address = new Select().from(Address.class)
                    .where(Address_Table.appointmentForeignKeyContainer_id.eq(id)).querySingle();
            if (address == null && parentId != null) {
                // No appointment-specific address found. Load address from parent
                address = new Select().from(Address.class)
                        .where(Address_Table.appointmentForeignKeyContainer_id.eq(parentId)).querySingle();
            }
        }
        isFirstAddressQuery = false;
        return address;
    }

    /**
     * Passing null deletes the address getAddress currently returns, loading it first if needed,
     * before the field is cleared. A non-null address only replaces the reference and is not saved
     * here.
     */
    public void setAddress(Address address) {
        if (address == null && this.getAddress() != null) {
            this.getAddress().delete();
        }
        this.address = address;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    /**
     * Null counts as false, so the result is never null; getFullTime below applies the same rule.
     */
    public Boolean isFullTime() {
        return isFullTime != null && isFullTime;
    }

    public void setIsFullTime(Boolean isFullTime) {
        this.isFullTime = isFullTime;
    }

    public Boolean isRecurring() {
        return isRecurring != null && isRecurring;
    }

    public void setIsRecurring(Boolean isRecurring) {
        this.isRecurring = isRecurring;
    }

    public Date getReminder() {
        return reminder;
    }

    public void setReminder(Date reminder) {
        this.reminder = reminder;
    }

    public Date getMeetAtDate() {
        return meetAtDate;
    }

    public void setMeetAtDate(Date meetAtDate) {
        this.meetAtDate = meetAtDate;
    }

    public Date getMeetingPoint() {
        return meetingPoint;
    }

    public void setMeetingPoint(Date meetingPoint) {
        this.meetingPoint = meetingPoint;
    }

    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public Long getBirthdayBoyId() {
        return birthdayBoyId;
    }

    public void setBirthdayBoyId(Long birthdayBoyId) {
        this.birthdayBoyId = birthdayBoyId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    @NonNull
    public Boolean getFullTime() {
        return isFullTime != null && isFullTime;
    }

    public void setFullTime(Boolean fullTime) {
        isFullTime = fullTime;
    }

    public Boolean getRecurring() {
        return isRecurring != null && isRecurring;
    }

    public void setRecurring(Boolean recurring) {
        isRecurring = recurring;
    }

    public Date getRecurringEndDate() {
        return recurringEndDate;
    }

    public void setRecurringEndDate(Date recurringEndDate) {
        this.recurringEndDate = recurringEndDate;
    }

    public String getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(String repeatMode) {
        this.repeatMode = repeatMode;
    }

    /**
     * Stores the array's text form, for example "[3,7]", in the format getTeamUsers parses.
     */
    public void setTeamUsers(JSONArray teamUserIds) {
        this.teamUserIds = teamUserIds.toString();
    }

    public String getTeamUserIds() {
        return teamUserIds;
    }

    public void setTeamUserIds(String teamUserIds) {
        this.teamUserIds = teamUserIds;
    }

    /**
     * Null or empty text gives an empty array. Text that fails to parse is logged and also gives
     * an empty array, so callers never get null.
     */
    @NonNull
    public long[] getTeamUsers() {
        long[] ls;
        if (!TextUtils.isEmpty(teamUserIds)) {
            try {
                JSONArray jsonArray = new JSONArray(teamUserIds);
                ls = new long[jsonArray.length()];
                for (int i = 0; i < ls.length; i++) {
                    ls[i] = jsonArray.getLong(i);
                }
                return ls;
            } catch (JSONException e) {
                Log.e(TAG, "Unable to get team user IDs.", e);
            }
        }
        ls = new long[0];
        return ls;
    }

    /**
     * Arrays.toString writes "[3, 7]" with spaces, which still parses as a JSON array in
     * getTeamUsers.
     */
    public void setTeamUsers(long[] teamUserIds) {
        this.teamUserIds = Arrays.toString(teamUserIds);
    }

    /**
     * Loads the answers linked to this id on the first call when none were set; later calls return
     * the cached list without querying.
     */
    public List<AppointmentAnswer> getAppointmentAnswers() {
        if (isFirstAnswerQuery && appointmentAnswers == null) {
            appointmentAnswers = new Select().from(AppointmentAnswer.class)
                    .where(AppointmentAnswer_Table.appointmentForeignKeyContainer_id.eq(id)).queryList();
        }
        isFirstAnswerQuery = false;
        return appointmentAnswers;
    }

    public void setAppointmentAnswers(List<AppointmentAnswer> appointmentAnswers) {
        this.appointmentAnswers = appointmentAnswers;
    }

    @Override
    public void delete() {
        // If this appointment has no parent, its children (if any) have to be deleted
        if (parentId == null) {
            // Delete answers of children
            new Delete().from(AppointmentAnswer.class)
                    .where(AppointmentAnswer_Table.appointmentForeignKeyContainer_id
                            .in(new Select(Appointment_Table.id).from(Appointment.class)
                                    .where(Appointment_Table.parentId.eq(id))))
                    .execute();
            // Delete children
            new Delete().from(Appointment.class)
                    .where(Appointment_Table.parentId.eq(id))
                    .execute();
        }
        // Then delete the event itself
        super.delete();
    }

    @Nullable
    public AppointmentAnswer getAppointmentAnswer(long teamUserId) {
        AppointmentAnswer result = null;
        List<AppointmentAnswer> answers = getAppointmentAnswers();
        for (AppointmentAnswer answer : answers) {
            if (answer.getTeamUserId() == teamUserId) {
                result = answer;
                break;
            }
        }
        return result;
    }

    @Nullable
    public AppointmentAnswer getAppointmentAnswerByAnswerId(long answerId) {
        AppointmentAnswer result = null;
        List<AppointmentAnswer> answers = getAppointmentAnswers();
        for (AppointmentAnswer answer : answers) {
            if (answer.getId() == answerId) {
                result = answer;
                break;
            }
        }
        return result;
    }

    /**
     * Builds an insert request for the device calendar, prefilled from this appointment. The title
     * is the event-type label, and the description is that label, a space, getDescription and
     * getAdditionalInfo joined together. Begin, end and location are added only when present, the
     * all-day flag only for full-time appointments, and the event is always marked busy.
     */
    public Intent getInsertIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        if (this.getStart() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, this.getStart().getTime());
        }
        if (this.getEnd() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, this.getEnd().getTime());
        }
        intent.putExtra(CalendarContract.Events.TITLE, getEventString(context));
        intent.putExtra(CalendarContract.Events.DESCRIPTION, getEventString(context) + " " + getDescription(context) + getAdditionalInfo(context));
        if (getAddress() != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, getAddress().toString());
        }
        if (getFullTime()) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        }
        intent.putExtra(CalendarContract.Events.AVAILABILITY,
                CalendarContract.Events.AVAILABILITY_BUSY);
        return intent;
    }

    @NonNull
    public String getEventString(Context context) {
        final String eventType = getEventType();
        return EVENT_TYPE_TRAINING.equals(eventType) ? context.getString(R.string.event_training) :
                EVENT_TYPE_HOME_GAME.equals(eventType) ? context.getString(R.string.event_home_game) :
                        EVENT_TYPE_AWAY_GAME.equals(eventType) ? context.getString(R.string.event_away_game) :
                                EVENT_TYPE_EVENT.equals(eventType) ? context.getString(R.string.event_event) :
                                        EVENT_TYPE_BIRTHDAY.equals(eventType) ? context.getString(R.string.event_birthday) :
                                                "";
    }

    /**
     * For home and away games the opponent line, a blank line and the summary are joined. With no
     * opponent this gives "\n\n" followed by the summary, and other types give only the summary.
     */
    public String getDescription(Context context) {
        switch (getEventType() == null ? "" : getEventType()) {
            case Appointment.EVENT_TYPE_AWAY_GAME:
            case Appointment.EVENT_TYPE_HOME_GAME:
                return getOpponentString(context) + "\n\n" + getSummaryString();
            default:
                return getSummaryString();
        }
    }

    private String getOpponentString(Context context) {
        String result = "";
        if (this.getOpponent() != null) {
            result = String.format(context.getString(R.string.event_away_game_template), this.getOpponent());
        }
        return result;
    }

    private String getSummaryString() {
        String result = "";
        if (this.getSummary() != null) {
            result = this.getSummary();
        }
        return result;
    }

    public String getAdditionalInfo(Context context) {
        // Each line is added only when its date is set, and each starts with a newline so it
        // follows the description text directly. With neither date the result is an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        if (getMeetingPoint() != null) {
            stringBuilder.append('\n');
            stringBuilder.append(String.format(Locale.getDefault(),
                    context.getString(R.string.template_meeting_point),
                    UIUtil.toDateTimeString(context, this.getMeetingPoint())));
        }
        if (this.getMeetAtDate() != null) {
            stringBuilder.append('\n');
            stringBuilder.append(String.format(Locale.getDefault(),
                    context.getString(R.string.template_departure),
                    UIUtil.toDateTimeString(context, this.getMeetAtDate())));
        }
        return stringBuilder.toString();
    }

    /**
     * The job runs between 20 and 2000 ms after scheduling, only on a connected network, and
     * retries with exponential backoff starting at 200 ms. Because of setUpdateCurrent(true), a
     * pending request with the same tag is replaced rather than queued twice.
     */
    public static void loadFromBackend(long teamId, Date updateAppointmentDate) {
        new JobRequest.Builder("load_appointment_tag")
                .setExecutionWindow(20, 2000)
                .setBackoffCriteria(200, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadAppointmentsJob.getExtras(teamId, updateAppointmentDate))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    /**
     * Loads the linked team through the container set by associateTeam.
     */
    public Team getTeam() {
        return teamForeignKeyContainer.load();
    }
}
