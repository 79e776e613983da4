/*
 * Stand-in for the app's REST backend, written for running and testing the app here: the
 * in-memory state of the backend stand-in (see BackendServer). Rows are kept as JSON objects in
 * the shape the app reads, so what one request stores, the next one sends back as it is.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** All state of the stand-in; every access happens while holding this object's lock. */
final class Store {

    /** Where the data file lies when it is not on the class path (a plain javac build). */
    private static final String DATA_FILE = "stubs/backend/backend/backend-data.json";

    /** The server's own address, ending in '/': image and contest urls start with it. */
    final String base;
    /** The data file: season, transaction categories, penalty catalogue, contest. */
    JSONObject data;
    /** What the status request answers; the operator changes it (BackendServer.setStatus). */
    JSONObject status;
    /** The season's match days, with kick-off times fixed relative to the time of loading. */
    List<JSONObject> matchDays;

    Map<Long, JSONObject> users, teams, teamUsers, defaultPenalties, statistics, userStatistics, contestEntries;
    Map<String, Long> tokens;
    /** Image id to {content type, bytes}. */
    Map<Long, Object[]> images;
    /** "teamId/matchId/teamUserId" to {goals team 1, goals team 2}. */
    Map<String, int[]> bets;
    Synced appointments, messages, polls, transactions, penalties;

    private long lastId;
    private long lastTime;
    /** How far the server's clock runs ahead of the real one (see BackendServer.advanceClock). */
    private long clockOffset;

    Store(String base) throws JSONException {
        this.base = base;
        reset();
    }

    /** Forgets everything stored and reads the data file again. */
    void reset() throws JSONException {
        users = new LinkedHashMap<>();
        teams = new LinkedHashMap<>();
        teamUsers = new LinkedHashMap<>();
        defaultPenalties = new LinkedHashMap<>();
        statistics = new LinkedHashMap<>();
        userStatistics = new LinkedHashMap<>();
        contestEntries = new LinkedHashMap<>();
        tokens = new HashMap<>();
        images = new HashMap<>();
        bets = new HashMap<>();
        appointments = new Synced("appointmentId", "appointments");
        messages = new Synced("messageId", "messages");
        polls = new Synced("pollId", "polls");
        transactions = new Synced("transactionId", "transactions");
        penalties = new Synced("penaltyId", "penalties");
        lastId = 0;
        clockOffset = 0;
        data = load();
        status = data.getJSONObject("status");
        matchDays = GameApi.season(data.getJSONObject("betGame"), time());
    }

    private static JSONObject load() {
        try (InputStream resource = Store.class.getResourceAsStream("backend-data.json");
             InputStream in = resource != null ? resource : new FileInputStream(DATA_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Backend stand-in cannot read backend-data.json", e);
        }
    }

    /** A new id; all kinds of rows share one sequence. */
    long nextId() {
        return ++lastId;
    }

    /** The server's clock in epoch ms: the real time plus what advanceClock added. */
    long time() {
        return System.currentTimeMillis() + clockOffset;
    }

    void advanceClock(long millis) {
        clockOffset += millis;
    }

    /** time(), strictly increasing over calls: stamps rows, so last_updated never misses a change. */
    long now() {
        lastTime = Math.max(time(), lastTime + 1);
        return lastTime;
    }

    String issueToken(long appUserId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, appUserId);
        return token;
    }

    JSONObject userByEmail(String email) {
        for (JSONObject user : users.values()) {
            if (email != null && email.trim().equalsIgnoreCase(user.optString("email", null))) {
                return user;
            }
        }
        return null;
    }

    /** The row with the id, else 404. */
    static JSONObject find(Map<Long, JSONObject> table, long id, String what) {
        JSONObject row = table.get(id);
        if (row == null) {
            throw new BackendServer.Fail(404, what + " " + id + " not found");
        }
        return row;
    }

    /** The unlocked team users of a team, oldest first. */
    List<JSONObject> members(long teamId) {
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject teamUser : teamUsers.values()) {
            if (teamUser.optLong("teamId") == teamId && !teamUser.optBoolean("locked")) {
                members.add(teamUser);
            }
        }
        return members;
    }

    /** The team user's name in the team, else its app user's first and last name. */
    String name(JSONObject teamUser) {
        String name = teamUser.optString("name", "").trim();
        JSONObject user = users.get(teamUser.optLong("appUserId"));
        if (name.isEmpty() && user != null) {
            name = (user.optString("firstName", "") + " " + user.optString("lastName", "")).trim();
        }
        return name;
    }

    static boolean hasRole(JSONObject teamUser, String... roles) {
        String held = String.valueOf(teamUser.optJSONArray("roles"));
        for (String role : roles) {
            if (held.contains("\"" + role + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** Stores an uploaded image (Base64, line breaks allowed); each upload gets a new url. */
    String image(String contentType, String base64) {
        if (base64 == null) {
            throw new BackendServer.Fail(400, "Missing field imageData");
        }
        long id = nextId();
        images.put(id, new Object[]{contentType != null ? contentType : "image/jpeg", Base64.getMimeDecoder().decode(base64)});
        return base + "images/" + id;
    }

    /** A JSON object of key/value pairs; null values are left out, collections become arrays. */
    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Collection) {
                value = new JSONArray((Collection<?>) value);
            }
            if (value != null) {
                object.put((String) keysAndValues[i], value);
            }
        }
        return object;
    }

    static JSONObject copy(JSONObject object) throws JSONException {
        return new JSONObject(object.toString());
    }

    /** The objects of a JSON array (none for null). */
    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    /** The numbers of a JSON array, numbers or decimal text (none for null). */
    static List<Long> longs(JSONArray array) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optLong(i));
        }
        return list;
    }

    /**
     * A table the app syncs by team and last_updated: rows carry teamId, dateCreated and
     * lastUpdated; deleted ids are remembered with the time of deletion.
     */
    final class Synced {
        final String idKey;
        final String listKey;
        final Map<Long, JSONObject> rows = new LinkedHashMap<>();
        private final Map<Long, long[]> deleted = new LinkedHashMap<>();

        Synced(String idKey, String listKey) {
            this.idKey = idKey;
            this.listKey = listKey;
        }

        JSONObject add(long teamId, JSONObject row) throws JSONException {
            long time = now();
            long id = nextId();
            row.put(idKey, id).put("teamId", teamId).put("dateCreated", time).put("lastUpdated", time);
            rows.put(id, row);
            return row;
        }

        /** The team's row with the id, else 404. */
        JSONObject get(long teamId, long id) {
            JSONObject row = rows.get(id);
            if (row == null || row.optLong("teamId") != teamId) {
                throw new BackendServer.Fail(404, idKey + " " + id + " not found in team " + teamId);
            }
            return row;
        }

        JSONObject touch(JSONObject row) throws JSONException {
            return row.put("lastUpdated", now());
        }

        void delete(long id) {
            JSONObject row = rows.remove(id);
            if (row != null) {
                deleted.put(id, new long[]{row.optLong("teamId"), now()});
            }
        }

        List<JSONObject> of(long teamId) {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject row : rows.values()) {
                if (row.optLong("teamId") == teamId) {
                    list.add(row);
                }
            }
            return list;
        }

        /** The team's rows changed after the time (all for -1). */
        JSONArray since(long teamId, long since) {
            JSONArray list = new JSONArray();
            for (JSONObject row : of(teamId)) {
                if (row.optLong("lastUpdated") > since) {
                    list.put(row);
                }
            }
            return list;
        }

        /** {listKey: rows changed after the time, deleted: ids deleted after it}. */
        JSONObject changes(long teamId, long since) throws JSONException {
            JSONArray gone = new JSONArray();
            for (Map.Entry<Long, long[]> entry : deleted.entrySet()) {
                if (entry.getValue()[0] == teamId && entry.getValue()[1] > since) {
                    gone.put(entry.getKey());
                }
            }
            return obj("success", true, listKey, since(teamId, since), "deleted", gone);
        }
    }
}
