/*
 * Team model persisted through DBFlow that merges server JSON into the stored row, lazily loads
 * its address and statistics categories from the database, and schedules background jobs to push
 * edits and fetch statistics. fromJSON reuses an existing row by team id and overwrites only
 * fields present in the JSON. Address changes go through setAddress and setAddressId, which keep
 * addressId and the cached Address in step and delete a replaced address row. The five update
 * dates record per-area refreshes, and hasContent reports whether all of them have been set.
 */
package de.ms4.deinteam.domain.team;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.list.FlowCursorList;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.calendar.Address;
import de.ms4.deinteam.domain.calendar.Address_Table;
import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.statistics.StatisticsCategory_Table;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.job.statistics.LoadStatisticsListJob;
import de.ms4.deinteam.util.body.UpdateTeamData;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Team extends DTBaseModel {

    public static final int MAX_LENGTH_LEAGUE = 250;
    public static final int MAX_LENGTH_TEAMNAME = 250;

    long id;
    String name;
    String league;

    String shareUrl;
    String storeUrl;

    Image logo;

    List<StatisticsCategory> statisticsCategories;

    Address address;
    long addressId;

    String imageUrl;
    boolean locked;

    /**
     * Returned by getTimeOut; gives this model a five-minute expiry window.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5, TimeUnit.MINUTES);

    Date updateNewsDate;
    Date updateTransactionDate;
    Date updatePenaltyDate;
    Date updateAppointmentDate;
    Date updatePollDate;

    public static Team fromDb(long id) {
        // Locked teams are filtered out, so a locked or unknown id yields null.
        return SQLite.select().from(Team.class).where(Team_Table.id.eq(id)).and(Team_Table.locked.eq(false)).querySingle();
    }

    @NonNull
    public static Team fromJSON(JSONObject jsonObject) throws JSONException {
        // teamId is required: getLong throws JSONException when it is missing.
        final long teamId = jsonObject.getLong("teamId");
        // Looks up the row without the locked filter of fromDb, so a locked team is updated in
        // place rather than duplicated.
        Team team = SQLite.select().from(Team.class).where(Team_Table.id.eq(teamId)).querySingle();
        if (team == null) {
            team = new Team();
            team.setId(teamId);
        }
        // Each field is applied only when JSONHelper.hasValid accepts it, so absent keys keep the
        // values already stored.
        if (JSONHelper.hasValid("name", jsonObject)) {
            team.setName(jsonObject.getString("name"));
        }
        if (JSONHelper.hasValid("shareUrl", jsonObject)) {
            team.setShareUrl(jsonObject.getString("shareUrl"));
        }
        if (JSONHelper.hasValid("storeUrl", jsonObject)) {
            team.setStoreUrl(jsonObject.getString("storeUrl"));
        }

        if (JSONHelper.hasValid("image", jsonObject)) {
            final String newImageUrl = jsonObject.getString("image");
            team.setImageUrl(newImageUrl);
        }

        if (JSONHelper.hasValid("league", jsonObject)) {
            team.setLeague(jsonObject.getString("league"));
        }

        if (JSONHelper.hasValid("address", jsonObject)) {
            final Address address = Address.fromJSON(jsonObject.getJSONObject("address"), null, "TEAM_ADDRESS");
            // Saved before setAddress, which reads the address id into addressId and deletes any
            // previous address with a different id.
            address.save();
            team.setAddress(address);
        }

        // Unlike the other fields, locked is always overwritten: when hasValid rejects the key,
        // the team is unlocked.
        team.locked = JSONHelper.hasValid("locked", jsonObject) && jsonObject.getBoolean("locked");
        team.save();
        return team;
    }

    public FlowCursorList<TeamUserForTeam> getTeamUsers() {
        return TeamUserForTeam.getTeamUserForTeam(id);
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Please use " + AppUser.class.getSimpleName() +
                "#refreshFromBackend()");
    }

    public String getLeague() {
        return league;
    }

    public void setLeague(String league) {
        this.league = league;
    }

    @Deprecated
    public Image getLogo() {
        return logo;
    }

    @Deprecated
    public void setLogo(Image logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        // Fetching the current address (which may query) and deleting it when its id differs
        // removes the old row. For example, with address 3 stored, setAddressId(7) deletes row 3,
        // and the next getAddress loads row 7.
        Address address = getAddress();
        if (address != null && address.getId() != addressId) {
            address.delete();
        }
        this.addressId = addressId;
    }

    @Nullable
    public Address getAddress() {
        // Reloads when nothing is cached but addressId is positive, or when the cached address no
        // longer matches addressId; returns null if no row has that id. With addressId -1 and no
        // cache, no query runs.
        if (address == null && addressId > 0 || address != null && address.getId() != addressId) {
            address = new Select().from(Address.class).where(Address_Table.id.eq(addressId)).querySingle();
        }
        return address;
    }

    public void setAddress(Address address) {
        if (address != null) {
            // addressId is updated before the field is assigned so that setAddressId still sees
            // the old address and can delete it; null stores -1.
            setAddressId(address.getId());
        } else {
            setAddressId(-1);
        }
        this.address = address;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Date getUpdateNewsDate() {
        return updateNewsDate;
    }

    public void setUpdateNewsDate(Date updateNewsDate) {
        this.updateNewsDate = updateNewsDate;
    }

    public Date getUpdateTransactionDate() {
        return updateTransactionDate;
    }

    public void setUpdateTransactionDate(Date updateTransactionDate) {
        this.updateTransactionDate = updateTransactionDate;
    }

    public Date getUpdatePenaltyDate() {
        return updatePenaltyDate;
    }

    public void setUpdatePenaltyDate(Date updatePenaltyDate) {
        this.updatePenaltyDate = updatePenaltyDate;
    }

    public Date getUpdateAppointmentDate() {
        return updateAppointmentDate;
    }

    public void setUpdateAppointmentDate(Date updateAppointmentDate) {
        this.updateAppointmentDate = updateAppointmentDate;
    }

    public Date getUpdatePollDate() {
        return updatePollDate;
    }

    public void setUpdatePollDate(Date updatePollDate) {
        this.updatePollDate = updatePollDate;
    }

    public List<StatisticsCategory> getStatisticsCategories() {
        // An empty list is treated like no list, so a team without categories queries again on
        // every call.
        if (statisticsCategories == null || statisticsCategories.isEmpty()) {
            statisticsCategories = SQLite.select().from(StatisticsCategory.class).where(StatisticsCategory_Table.teamForeignKeyContainer_id.eq(id)).queryList();
        }
        return statisticsCategories;
    }

    public int getHashCode() {
        // Folds the 64-bit id into an int by XOR of its high and low halves, then mixes in the
        // league, name and address hashes with factor 31. getAddress may hit the database.
        int result = (int) (getId() ^ (getId() >>> 32));
        result = 31 * result + (getLeague() != null ? getLeague().hashCode() : 0);
        result = 31 * result + (getName() != null ? getName().hashCode() : 0);
        Address address = getAddress();
        result = 31 * result + (address != null ? address.getHashCode() : 0);
        return result;
    }

    public void uploadToBackend() {
        // Built from the fields in memory, not reread from the database.
        final JSONObject body = new UpdateTeamData()
                .teamId(id)
                .name(name)
                .league(league)
                .address(getAddress());

        // The POST runs later as a job once a network is connected, starting 20 to 1000 ms from
        // now and retrying with exponential backoff from 200 ms.
        new JobRequest.Builder("POSTJob")
                .setExecutionWindow(20, 1000L)
                .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(POSTJob.getExtras(HttpJob.UPDATE_TEAM_DATA.path, body.toString()))
                .build()
                .schedule();
    }

    public void loadStatisticsFromBackend() {
        // Start and end of the window are both 20 ms, so the job is due almost at once, subject to
        // the connected-network requirement.
        new JobRequest.Builder("LoadStatisticsListJob")
                .setExecutionWindow(20, 20)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(LoadStatisticsListJob.getExtras(id))
                .build()
                .schedule();
    }

    public boolean hasContent() {
        // Requires all five update dates; a team with only some of them set still reports no
        // content.
        return updateAppointmentDate != null && updateNewsDate != null && updatePenaltyDate != null && updatePollDate != null && updateTransactionDate != null;
    }
}
