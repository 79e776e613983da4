/*
 * Stand-in for the app's REST backend, written for running and testing the app here: the
 * endpoints of the backend stand-in (see BackendServer) for the bet game, the team statistics
 * and the contest. Fixtures, results and the contest come from backend-data.json.
 */
package backend;

import static backend.AccountApi.refuse;
import static backend.Store.copy;
import static backend.Store.find;
import static backend.Store.list;
import static backend.Store.obj;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bet game follows the season in the data file: a match is played two hours after its
 * kick-off by the server's clock, and only then shows as finished with its results.
 * Scoring, per bet on a finished match (by its final result): 3 points for the exact
 * result, 2 for the right goal difference (a draw with other goals included), 1 for the right
 * winner, else 0. A member wins a match day, once all its matches are finished, with the most
 * points of that day (more than 0); members level on top share the win.
 */
final class GameApi {

    /** How long after kick-off a match counts as finished when the data file gives its result. */
    private static final long MATCH_LENGTH = 2L * 60 * 60 * 1000;

    private final Store s;

    GameApi(Store store) {
        this.s = store;
    }

    /**
     * The season's match days with kick-off times relative to now (the data file gives days);
     * each match holds all its results, which view() shows once it is played.
     */
    static List<JSONObject> season(JSONObject betGame, long now) throws JSONException {
        JSONObject names = betGame.getJSONObject("teams");
        List<JSONObject> days = new ArrayList<>();
        for (JSONObject day : list(betGame.getJSONArray("matchDays"))) {
            JSONArray matches = new JSONArray();
            for (JSONObject match : list(day.getJSONArray("matches"))) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(now);
                calendar.add(Calendar.DATE, match.getInt("day"));
                String[] time = match.getString("time").split(":");
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                JSONArray results = new JSONArray();
                if (match.has("halfTime")) {
                    results.put(result(1, "Half time", "Result at half time", match.getJSONArray("halfTime")));
                }
                results.put(result(2, "Full time", "Final result", match.getJSONArray("fullTime")));
                matches.put(obj("matchId", match.getInt("id"), "matchDateTime", calendar.getTimeInMillis(),
                        "lastUpdateDateTime", now, "results", results,
                        "team1", obj("teamId", match.getInt("home"), "name", names.getString(match.getString("home"))),
                        "team2", obj("teamId", match.getInt("away"), "name", names.getString(match.getString("away")))));
            }
            days.add(obj("matchDayId", day.getInt("matchDayId"), "matchDayName", day.getString("name"),
                    "orderId", days.size() + 1, "matches", matches));
        }
        return days;
    }

    /** The match as the app sees it now: finished, with results, once it has been played. */
    private JSONObject view(JSONObject match) throws JSONException {
        long played = match.getLong("matchDateTime") + MATCH_LENGTH;
        if (played <= s.time()) {
            return copy(match).put("matchIsFinished", true).put("lastUpdateDateTime", played);
        }
        return copy(match).put("matchIsFinished", false).put("results", new JSONArray());
    }

    private static JSONObject result(int order, String name, String description, JSONArray goals) throws JSONException {
        return obj("orderId", order, "resultName", name, "resultDescription", description,
                "pointsTeam1", goals.getInt(0), "pointsTeam2", goals.getInt(1));
    }

    void routes(Map<String, Handler> m) {
        m.put("POST api/betGame/loadAllMatchDays", this::loadBetGame);
        m.put("POST api/betGame/loadRankingForMatchDay", r -> {
            long teamId = r.member().getLong("teamId");
            int order = matchDay(r.num("matchDayId")).getInt("orderId");
            return obj("success", true, "betGame", obj("players", ranking(teamId, order)));
        });
        m.put("POST api/betGame/loadBetsForMatchDayAndUser", r -> {
            JSONObject viewer = r.member();
            JSONArray matches = new JSONArray();
            for (JSONObject match : list(matchDay(r.num("matchDayId")).getJSONArray("matches"))) {
                matches.put(withBets(viewer, match, r.num("teamUserId")));
            }
            return obj("success", true, "matches", matches);
        });
        m.put("POST api/betGame/loadAllBetsForMatch", r -> obj("success", true, "match", withBets(r.member(), match(r.num("matchId")), null)));
        m.put("POST api/betGame/enterBet", this::enterBets);

        m.put("GET api/statistics/list", r -> {
            long teamId = r.member().getLong("teamId");
            JSONArray list = new JSONArray();
            for (JSONObject statistic : s.statistics.values()) {
                if (statistic.getLong("teamId") == teamId) {
                    list.put(obj("id", statistic.getLong("id"), "name", statistic.getString("name")));
                }
            }
            return obj("success", true, "statistics", list);
        });
        m.put("POST api/statistics/add", r -> {
            long teamId = r.member().getLong("teamId");
            if (r.str("name") == null || r.str("name").trim().isEmpty()) {
                return refuse("Please enter a name.");
            }
            long id = s.nextId();
            s.statistics.put(id, obj("id", id, "teamId", teamId, "name", r.str("name").trim()));
            return obj("success", true, "id", id);
        });
        m.put("GET api/statistics/delete/{id}", r -> {
            long id = statistic(r).getLong("id");
            s.statistics.remove(id);
            s.userStatistics.values().removeIf(value -> value.optLong("statisticId") == id);
            return obj("success", true);
        });
        m.put("GET api/statistics/load/{id}", this::loadStatistic);
        m.put("POST api/statistics/updateTeamUserStatistics/{id}", r -> {
            JSONObject value = find(s.userStatistics, Long.parseLong(r.pathId), "Team user statistic");
            r.member(find(s.statistics, value.getLong("statisticId"), "Statistic").getLong("teamId"));
            value.put("value", (int) r.num("value"));
            return obj("success", true);
        });

        m.put("GET api/contest/load", r -> {
            r.user();
            JSONObject contest = copy(s.data.getJSONObject("contest"));
            for (String key : new String[]{"imageUrl", "bannerUrl", "bannerLink"}) {
                if (!contest.getString(key).startsWith("http")) {
                    contest.put(key, s.base + contest.getString(key));
                }
            }
            return contest.put("success", true);
        });
        m.put("POST api/contest/enter", r -> {
            JSONObject teamUser = find(s.teamUsers, r.num("team_user_id"), "Team user");
            if (teamUser.getLong("appUserId") != r.user().getLong("appUserId")) {
                throw new Fail(403, "Team user " + teamUser.getLong("teamUserId") + " is not yours");
            }
            s.contestEntries.put(teamUser.getLong("teamUserId"), obj("teamUserId", teamUser.getLong("teamUserId"), "dateCreated", s.now(),
                    "standardFields", r.body.optJSONObject("standardFields"), "freeTextFields", r.body.optJSONObject("freeTextFields")));
            return obj("success", true);
        });
    }

    private JSONObject matchDay(long id) throws JSONException {
        for (JSONObject day : s.matchDays) {
            if (day.getLong("matchDayId") == id) {
                return day;
            }
        }
        throw new Fail(404, "Match day " + id + " not found");
    }

    private JSONObject match(long id) throws JSONException {
        for (JSONObject day : s.matchDays) {
            for (JSONObject match : list(day.getJSONArray("matches"))) {
                if (match.getLong("matchId") == id) {
                    return match;
                }
            }
        }
        throw new Fail(404, "Match " + id + " not found");
    }

    private int[] bet(long teamId, JSONObject match, long teamUserId) {
        return s.bets.get(teamId + "/" + match.optLong("matchId") + "/" + teamUserId);
    }

    /** Points for a bet, by the rule above (0 while the match is not finished). */
    static int points(JSONObject match, int[] bet) {
        JSONArray results = match.optJSONArray("results");
        if (!match.optBoolean("matchIsFinished") || results == null || results.length() == 0) {
            return 0;
        }
        JSONObject result = results.optJSONObject(results.length() - 1);
        int goals1 = result.optInt("pointsTeam1");
        int goals2 = result.optInt("pointsTeam2");
        if (bet[0] == goals1 && bet[1] == goals2) {
            return 3;
        }
        if (bet[0] - bet[1] == goals1 - goals2) {
            return 2;
        }
        return Integer.signum(bet[0] - bet[1]) == Integer.signum(goals1 - goals2) ? 1 : 0;
    }

    /**
     * The match with the bets of the team's members (only of the one team user when given).
     * Before kick-off the viewer sees only their own bet.
     */
    private JSONObject withBets(JSONObject viewer, JSONObject match, Long only) throws JSONException {
        boolean started = match.getLong("matchDateTime") <= s.time();
        JSONObject shown = view(match);
        JSONArray bets = new JSONArray();
        for (JSONObject member : s.members(viewer.getLong("teamId"))) {
            long id = member.getLong("teamUserId");
            int[] bet = bet(viewer.getLong("teamId"), match, id);
            if (bet != null && (only == null || only == id) && (started || id == viewer.getLong("teamUserId"))) {
                bets.put(obj("teamUser", obj("teamUserId", id), "suggestedGoalsTeam1", bet[0], "suggestedGoalsTeam2", bet[1],
                        "points", points(shown, bet)));
            }
        }
        return shown.put("bets", bets);
    }

    private JSONObject loadBetGame(Req r) throws JSONException {
        JSONObject viewer = r.member();
        JSONObject season = copy(s.data.getJSONObject("betGame").getJSONObject("season"));
        if (r.has("league") && !season.getString("league").equals(r.str("league"))) {
            return refuse("There is no bet game for the league " + r.str("league") + ".");
        }
        // The current match day is the first one not finished, else the last.
        int current = s.matchDays.size();
        JSONArray days = new JSONArray();
        for (JSONObject day : s.matchDays) {
            JSONArray matches = new JSONArray();
            for (JSONObject match : list(day.getJSONArray("matches"))) {
                matches.put(withBets(viewer, match, null));
                if (!view(match).getBoolean("matchIsFinished")) {
                    current = Math.min(current, day.getInt("orderId"));
                }
            }
            days.put(copy(day).put("matches", matches));
        }
        for (JSONObject day : list(days)) {
            day.put("isCurrentMatchDay", day.getInt("orderId") == current);
        }
        JSONObject team = s.teams.get(viewer.getLong("teamId"));
        return obj("success", true, "betGame", obj("id", team.getLong("betGameId"), "season", season.put("matchDays", days)));
    }

    /** Stores the caller's bets; refuses all of them if one match has kicked off. */
    private JSONObject enterBets(Req r) throws JSONException {
        JSONObject player = r.member();
        List<JSONObject> bets = r.body.has("bets") ? list(r.body.getJSONArray("bets")) : list(new JSONArray().put(r.body));
        for (JSONObject bet : bets) {
            JSONObject match = match(bet.getLong("matchId"));
            if (match.getLong("matchDateTime") <= s.time()) {
                return refuse("The match " + match.getJSONObject("team1").getString("name") + " - "
                        + match.getJSONObject("team2").getString("name") + " has already kicked off.");
            }
            if (bet.getInt("suggestedGoalsTeam1") < 0 || bet.getInt("suggestedGoalsTeam2") < 0) {
                return refuse("Goals cannot be negative.");
            }
        }
        for (JSONObject bet : bets) {
            s.bets.put(player.getLong("teamId") + "/" + bet.getLong("matchId") + "/" + player.getLong("teamUserId"),
                    new int[]{bet.getInt("suggestedGoalsTeam1"), bet.getInt("suggestedGoalsTeam2")});
        }
        return obj("success", true);
    }

    /**
     * The team's ranking up to the match day of the order: total points, that day's points and
     * the match days won; best first.
     */
    JSONArray ranking(long teamId, int upTo) throws JSONException {
        List<JSONObject> members = s.members(teamId);
        Map<Long, Integer> total = new HashMap<>();
        Map<Long, Integer> ofDay = new HashMap<>();
        Map<Long, Double> wins = new HashMap<>();
        for (JSONObject day : s.matchDays) {
            if (day.getInt("orderId") > upTo) {
                break;
            }
            Map<Long, Integer> points = new HashMap<>();
            boolean complete = true;
            for (JSONObject match : list(day.getJSONArray("matches"))) {
                match = view(match);
                complete &= match.getBoolean("matchIsFinished");
                for (JSONObject member : members) {
                    int[] bet = bet(teamId, match, member.getLong("teamUserId"));
                    points.merge(member.getLong("teamUserId"), bet == null ? 0 : points(match, bet), Integer::sum);
                }
            }
            int best = points.values().stream().max(Integer::compare).orElse(0);
            long winners = points.values().stream().filter(p -> p == best).count();
            for (Map.Entry<Long, Integer> entry : points.entrySet()) {
                total.merge(entry.getKey(), entry.getValue(), Integer::sum);
                if (complete && best > 0 && entry.getValue() == best) {
                    wins.merge(entry.getKey(), 1.0 / winners, Double::sum);
                }
            }
            ofDay = points;
        }
        final Map<Long, Integer> totals = total;
        final Map<Long, Integer> dayPoints = ofDay;
        members.sort(Comparator.<JSONObject>comparingInt(tu -> -totals.getOrDefault(tu.optLong("teamUserId"), 0))
                .thenComparingInt(tu -> -dayPoints.getOrDefault(tu.optLong("teamUserId"), 0)).thenComparing(s::name));
        JSONArray players = new JSONArray();
        for (JSONObject member : members) {
            long id = member.getLong("teamUserId");
            players.put(obj("teamUserId", id, "name", s.name(member), "totalPoints", total.getOrDefault(id, 0),
                    "matchDayPoints", ofDay.getOrDefault(id, 0), "matchDayWinner", wins.getOrDefault(id, 0.0)));
        }
        return players;
    }

    /** Each member's total bet game points over the whole season. */
    Map<Long, Integer> totals(long teamId) throws JSONException {
        Map<Long, Integer> totals = new HashMap<>();
        for (JSONObject player : list(ranking(teamId, Integer.MAX_VALUE))) {
            totals.put(player.getLong("teamUserId"), player.getInt("totalPoints"));
        }
        return totals;
    }

    private JSONObject statistic(Req r) throws JSONException {
        JSONObject statistic = find(s.statistics, Long.parseLong(r.pathId), "Statistic");
        r.member(statistic.getLong("teamId"));
        return statistic;
    }

    /** One value per member of the statistic's team (0 until set). */
    private JSONObject loadStatistic(Req r) throws JSONException {
        JSONObject statistic = statistic(r);
        JSONArray values = new JSONArray();
        for (JSONObject member : s.members(statistic.getLong("teamId"))) {
            JSONObject value = null;
            for (JSONObject candidate : s.userStatistics.values()) {
                if (candidate.getLong("statisticId") == statistic.getLong("id") && candidate.getLong("teamuserId") == member.getLong("teamUserId")) {
                    value = candidate;
                }
            }
            if (value == null) {
                long id = s.nextId();
                value = obj("id", id, "statisticId", statistic.getLong("id"), "teamuserId", member.getLong("teamUserId"), "value", 0);
                s.userStatistics.put(id, value);
            }
            values.put(obj("teamuserId", value.getLong("teamuserId"), "id", value.getLong("id"), "value", value.getInt("value")));
        }
        return obj("success", true, "teamUserStatistics", values);
    }
}
