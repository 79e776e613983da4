/*
 * Holds one team's bet-game download: the success flag, the team id and a reference to the parsed
 * BetGame. fromJSON always creates and saves a new row. It then parses the nested game, which
 * points back to this row, and saves again so the game reference is stored. loadFromBackend, which
 * refreshFromBackend also calls, schedules a background job that needs a connected network to
 * fetch fresh data for the team. getTimeOut reports one hour.
 */
package de.ms4.deinteam.domain.bet;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.ForeignKey;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import de.ms4.deinteam.domain.AppDatabase;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;
import de.ms4.deinteam.job.bet.LoadBetGameJob;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@Table(database = AppDatabase.class)
public class BetGameData extends DTBaseModel {

    private final static ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(1, TimeUnit.HOURS);

    @PrimaryKey(autoincrement = true)
    private long id;

    /**
     * A Boolean so that "not reported" can stay null. The adapter stores it as an integer through
     * the Boolean type converter.
     */
    @Column
    private Boolean success;

    /**
     * The adapter stores only the game's id in betGame_id and loads the game with a separate query
     * when reading a row.
     */
    @ForeignKey
    private BetGame betGame;

    @Column
    private long teamId;




    public BetGameData() {
    }

    public static BetGameData fromJSON(JSONObject jsonObject, long teamId) throws JSONException {

        // There is no lookup, so every call inserts a new row, unlike BetGame.fromJSON, which
        // reuses rows by serverId.
        BetGameData betGameData = new BetGameData();
        betGameData.setTeamId(teamId);
        if (JSONHelper.hasValid("success", jsonObject)) {
            betGameData.setSuccess(jsonObject.getBoolean("success"));
        }
        // The first save gives this object its id, which BetGame.fromJSON links the game back to.
        betGameData.save();
        if (JSONHelper.hasValid("betGame", jsonObject)) {
            betGameData.setBetGame(BetGame.fromJSON(jsonObject.getJSONObject("betGame"), betGameData));
        }
        // The second save writes betGame_id, which was still unset at the first save.
        betGameData.save();
        return betGameData;
    }

    public static void loadFromBackend(long teamId) {
        // The team id reaches the job through the extras built by LoadBetGameJob.getExtras.
        PersistableBundleCompat extras = LoadBetGameJob.getExtras(teamId);

        // Both ends of the window are 20 milliseconds, so the job is meant to run almost at once
        // after network connectivity is available.
        new JobRequest.Builder("load_all_match_days_job_tag")
                .setExecutionWindow(20L, 20L)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setExtras(extras)
                .build()
                .schedule();
    }

    public long getTeamId() {
        return teamId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public Boolean isSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public BetGame getBetGame() {
        return betGame;
    }

    public void setBetGame(BetGame betGame) {
        this.betGame = betGame;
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
        BetGameData.loadFromBackend(teamId);
    }

    @Override
    public String toString() {
        return "BetGameData{" +
                "id=" + id +
                ", success=" + success +
                ", betGame=" + betGame +
                ", teamId=" + teamId +
                '}';
    }
}
