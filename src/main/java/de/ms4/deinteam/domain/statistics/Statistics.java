/*
 * Parses a JSON array into a Statistics object by turning each element into a StatisticsRow, in
 * array order, and exposes the collected rows through getRows.
 */
package de.ms4.deinteam.domain.statistics;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {

    public static final String TAG = Statistics.class.getSimpleName();

    private List<StatisticsRow> rows = new ArrayList<>();

    @NonNull
    public static Statistics fromJSON(@NonNull JSONArray document) throws JSONException {
        Statistics statistics = new Statistics();

        // An empty array yields an empty row list, and an element that is not an object makes
        // getJSONObject throw, which aborts the whole parse.
        for (int i = 0; i < document.length(); i++) {
            JSONObject JSONObject = document.getJSONObject(i);
            StatisticsRow statisticsRow = StatisticsRow.fromJSON(JSONObject);
            statistics.rows.add(statisticsRow);
        }

        return statistics;
    }

    public List<StatisticsRow> getRows() {
        return rows;
    }

}
