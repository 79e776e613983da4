/*
 * Models a team's news message kept in the local database. It builds messages from backend JSON,
 * saves a parsed batch, deletes by lists of message ids, and reads the newest lastUpdated stored
 * for a team. loadFromBackend schedules a network-bound LoadNewsJob carrying a team id and a date
 * such as the one getLastUpdateDate returns. Each query here filters by teamId, so one team's
 * messages never affect another's.
 */
package de.ms4.deinteam.domain.news;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.domain.util.TransactionHelper;
import de.ms4.deinteam.job.news.LoadNewsJob;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends DTBaseModel {

    private static final String TAG = Message.class.getSimpleName();
    /**
     * Shared by every message through getTimeOut: five minutes.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    /**
     * The backend's message id. getId also returns it, so the base model identifies messages by
     * this value.
     */
    long messageId;

    long teamUserId;

    Date dateCreated;

    Date lastUpdated;

    String messageText;

    long teamId;

    /**
     * Reached only through the deprecated accessors. fromJSON fills imageUrl instead and never
     * sets this field.
     */
    private Image image;

    String imageUrl;

    /**
     * teamId comes from the caller, not the JSON. Keys that JSONHelper.hasValid rejects leave
     * their fields at defaults: 0 for the ids, null for the dates, text and imageUrl. Nothing is
     * saved here.
     */
    public static Message fromJSON(JSONObject jsonObject, long teamId) throws JSONException {
        Message message = new Message();
        message.setTeamId(teamId);
        if (JSONHelper.hasValid("messageId", jsonObject)) {
            long messageId = jsonObject.getLong("messageId");
            message.setMessageId(messageId);
        }
        if (JSONHelper.hasValid("teamUserId", jsonObject))
            message.setTeamUserId(jsonObject.getLong("teamUserId"));
        if (JSONHelper.hasValid("dateCreated", jsonObject)) {
            long dateInMillis = jsonObject.getLong("dateCreated");    //UTC - milliseconds since 1970
            message.setDateCreated(new Date(dateInMillis));
        }
        if (JSONHelper.hasValid("lastUpdated", jsonObject)) {
            // Read the same way as dateCreated: milliseconds since the epoch.
            long dateInMillis = jsonObject.getLong("lastUpdated");
            message.setLastUpdated(new Date(dateInMillis));
        }
        if (JSONHelper.hasValid("messageText", jsonObject))
            message.setMessageText(jsonObject.getString("messageText"));
        if (JSONHelper.hasValid("imageUrl", jsonObject))
            message.imageUrl = jsonObject.getString("imageUrl");
        return message;
    }

    @NonNull
    public static List<Message> fromJSONArrays(JSONArray messageArray, long teamId) throws JSONException {
        List<Message> messages = new ArrayList<>(messageArray.length());
        for (int i = 0; i < messageArray.length(); i++) {
            messages.add(fromJSON(messageArray.getJSONObject(i), teamId));
        }
        // All messages are parsed before this single save. A JSONException on any element
        // propagates before anything is written.
        TransactionHelper.save(messages, Message.class, teamId);
        return messages;
    }

    public static void delete(JSONArray messageIds, long teamId) throws JSONException {
        // An empty array does nothing. in() takes a first value plus a varargs rest, hence the
        // split: [7, 9, 12] gives firstId 7 and remainingIds {9, 12}.
        if (messageIds.length() > 0) {
            long firstId = messageIds.getLong(0);
            long[] remainingIds;
            if (messageIds.length() > 1) {
                remainingIds = new long[messageIds.length() - 1];
                for (int i = 1; i < messageIds.length(); i++) {
                    remainingIds[i - 1] = messageIds.getLong(i);
                }
            } else {
                remainingIds = new long[0];
            }
            // The teamId condition limits deletion to this team, even if the same message ids
            // exist for another team.
            new Delete().from(Message.class)
                    .where(Message_Table.teamId.eq(teamId))
                    .and(Message_Table.messageId.in(firstId, remainingIds))
                    .execute();
        }
    }

    public static void loadFromBackend(long teamId, Date lastUpdateDate) {
        // The job may start 20 to 1000 ms after scheduling, runs only with a connected network,
        // and on failure retries with exponential backoff starting at 200 ms.
        new JobRequest.Builder("LoadNewsJob")
                .setExecutionWindow(20L, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadNewsJob.getExtras(teamId, lastUpdateDate))
                .build()
                .schedule();
    }

    public static Date getLastUpdateDate(long teamId) {
        // Selects MAX(lastUpdated) over this team's messages only.
        Cursor lastMessageUpdateCursor = new Select(new Method("MAX", Message_Table.lastUpdated))
                .from(Message.class)
                .where(Message_Table.teamId.eq(teamId))
                .query();
        Date messageDate = null;
        if (lastMessageUpdateCursor != null) {
            if (lastMessageUpdateCursor.moveToNext()) {
                // The stored value is read as a long of milliseconds and wrapped in a Date. null
                // is returned only when the cursor is null or has no row.
                long messageDateRaw = lastMessageUpdateCursor.getLong(0);
                messageDate = new Date(messageDateRaw);
            }
            // Closed on every path that opened it, so the cursor is not leaked.
            lastMessageUpdateCursor.close();
        }
        return messageDate;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getTeamUserId() {
        return teamUserId;
    }

    public void setTeamUserId(long teamUserId) {
        this.teamUserId = teamUserId;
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

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    @Deprecated
    public Image getImage() {
        return image;
    }

    @Deprecated
    public void setImage(Image image) {
        this.image = image;
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public long getId() {
        return messageId;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        // Every instance returns the same static five-minute timeout.
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }
}
