/*
 * Keeps the possible results of one match as stored rows, refreshed from a JSON array. Each
 * element is matched to an existing row by match id plus orderId, or else becomes a new Result.
 * Only the fields present in the JSON are overwritten. Each result is then linked to the match and
 * saved before the list is returned. getTimeOut reports a one-hour timeout for these rows.
 */
package de.ms4.deinteam.domain.bet;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.JSONHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Result extends DTBaseModel {
    private String resultName;

    private String resultDescription;

    /**
     * Boxed so a value the JSON never supplied stays null rather than 0.
     */
    private Integer pointsTeam1;

    private Integer pointsTeam2;

    private Integer orderId;

    /**
     * Reference to the owning match holding its key. The stored column is what fromJSON compares
     * against pMatch.getId().
     */
    ForeignKeyContainer<Match> matchForeignKeyContainer;

    private long id;


    private final static ExpiryChecker.TimeOut TIMEOUT =
            new ExpiryChecker.TimeOut(1, TimeUnit.HOURS);

    @NonNull
    public static List<Result> getResultsFromJSON(JSONArray resultsJSONArray, Match pMatch) throws JSONException {
        List<Result> resultList = new ArrayList<>(resultsJSONArray.length());
        for (int i = 0; i < resultsJSONArray.length(); i++) {
            JSONObject jsonObject = resultsJSONArray.getJSONObject(i);
            Result result = fromJSON(jsonObject, pMatch);
            resultList.add(result);
        }
        return resultList;
    }

    private static Result fromJSON(JSONObject jsonObject, Match pMatch) throws JSONException {
        Result result = null;
        // The lookup needs orderId. Without a valid one, a new Result is always created and saved,
        // so repeated imports add rows.
        if (JSONHelper.hasValid("orderId", jsonObject)) {
            result = SQLite.select()
                    .from(Result.class)
                    .where(Result_Table.matchForeignKeyContainer_id.eq(pMatch.getId()))
                    .and(Result_Table.orderId.eq(jsonObject.getInt("orderId")))
                    .querySingle();
        }
        if (result == null) {
            result = new Result();
        }
        if (JSONHelper.hasValid("orderId", jsonObject)) {
            result.setOrderId(jsonObject.getInt("orderId"));
        }
        if (JSONHelper.hasValid("resultName", jsonObject)) {
            result.setResultName(jsonObject.getString("resultName"));
        }
        if (JSONHelper.hasValid("resultDescription", jsonObject)) {
            result.setResultDescription(jsonObject.getString("resultDescription"));
        }
        if (JSONHelper.hasValid("pointsTeam1", jsonObject)) {
            result.setPointsTeam1(jsonObject.getInt("pointsTeam1"));
        }
        if (JSONHelper.hasValid("pointsTeam2", jsonObject)) {
            result.setPointsTeam2(jsonObject.getInt("pointsTeam2"));
        }
        if (JSONHelper.hasValid("orderId", jsonObject)) {
            result.setOrderId(jsonObject.getInt("orderId"));
        }
        // The link must be set before save, so the stored row carries the match key that later
        // lookups filter on.
        result.associateMatch(pMatch);
        result.save();
        return result;
    }

    private void associateMatch(Match pMatch) {
        //noinspection unchecked
        this.matchForeignKeyContainer = FlowManager.getContainerAdapter(Match.class).toForeignKeyContainer(pMatch);
    }

    public Integer getPointsTeam1() {
        return pointsTeam1;
    }

    public void setPointsTeam1(Integer pointsTeam1) {
        this.pointsTeam1 = pointsTeam1;
    }

    public Integer getPointsTeam2() {
        return pointsTeam2;
    }

    public void setPointsTeam2(Integer pointsTeam2) {
        this.pointsTeam2 = pointsTeam2;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getResultName() {
        return resultName;
    }

    public void setResultName(String resultName) {
        this.resultName = resultName;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {

    }

    public void setId(long id) {
        this.id = id;
    }
}
