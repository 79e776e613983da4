/*
 * Holds one row of a statistics ranking: a team user's id, name, position and participation count,
 * built from a JSON object by fromJSON and afterwards only read through its getters.
 */
package de.ms4.deinteam.domain.statistics;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsRow {

    public final static String TAG = StatisticsRow.class.getSimpleName();

    private String name;
    private Integer position = null;
    private Long teamUserId = null;
    private Integer participation = null;

    @NonNull
    public static StatisticsRow fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
        // Each of the four keys must be present with a matching type, otherwise the JSON getter
        // throws a JSONException and no row is returned.
        StatisticsRow stats = new StatisticsRow();
        stats.position = jsonObject.getInt("position");
        stats.teamUserId = jsonObject.getLong("teamUserId");
        stats.name = jsonObject.getString("name");
        stats.participation = jsonObject.getInt("participation");
        return stats;
    }

    public Integer getPosition() {
        return position;
    }

    public Long getTeamUserId() {
        return teamUserId;
    }

    public String getName() {
        return name;
    }

    public Integer getParticipation() {
        return participation;
    }
}
