/*
 * Stand-in for the app's REST backend, written for running and testing the app here: the
 * endpoints for app users, log-in, teams and team users of the backend stand-in (see
 * BackendServer), plus the server status.
 */
package backend;

import static backend.Store.copy;
import static backend.Store.find;
import static backend.Store.hasRole;
import static backend.Store.obj;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    static final String ADMIN = "ROLE_TEAM_ADMIN";
    static final String MANAGER = "ROLE_TEAM_MANAGER";
    private static final String[] PUSH = {"newsPush", "calenderPush", "cashPush", "teamPush", "betGamePush"};
    private static final String[] TEAM_USER_FIELDS = {"name", "number", "position", "shoeBrand", "shoeModel", "shoeSize", "jerseySize", "trousersSize"};
    private static final List<String> STATES = Arrays.asList("AVAILABLE", "VACATION", "INJURED", "ILL", "OTHER", "UNKNOWN");
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=de.ms4.deinteam";

    private final Store s;
    private final GameApi game;

    AccountApi(Store store, GameApi game) {
        this.s = store;
        this.game = game;
    }

    void routes(Map<String, Handler> m) {
        Handler status = r -> s.status;
        m.put("POST status", status);
        m.put("GET status", status);
        m.put("POST api/appUser/createNewAppUser", this::createUser);
        m.put("POST api/appUser/requestAuthTokenForUsernameAndPassword", this::logIn);
        m.put("POST api/appUser/sendNewPassword", this::sendNewPassword);
        m.put("GET api/appUser/loadAppUserData", r -> obj("success", true, "appUser", appUser(r.user())));
        m.put("POST api/appUser/updateAppUserData", this::updateUser);
        m.put("POST api/appUser/updatePushActivation", this::updatePush);
        m.put("POST api/appUser/deleteAppUser", this::deleteUser);
        m.put("POST api/appUser/selectCurrentTeamUser", this::selectTeamUser);
        m.put("POST api/appUser/enableEmailPasswordAuth", this::credentials);
        m.put("POST api/googleCloudMessaging/registerClient", r -> {
            r.user().put("registrationToken", r.str("registrationToken"));
            return obj("success", true);
        });
        m.put("POST api/team/createNewTeam", this::createTeam);
        m.put("POST api/team/updateTeamData", this::updateTeam);
        m.put("POST api/team/uploadTeamImage", r -> {
            String url = s.image(r.str("imageContentType"), r.str("imageData"));
            find(s.teams, r.member().getLong("teamId"), "Team").put("image", url);
            return obj("success", true, "url", url);
        });
        m.put("POST api/teamUser/uploadTeamUserImage", r -> {
            JSONObject teamUser = find(s.teamUsers, r.num("teamUserId"), "Team user");
            r.member(teamUser.getLong("teamId"));
            String url = s.image(r.str("imageContentType"), r.str("imageData"));
            teamUser.put("image", url);
            return obj("success", true, "url", url);
        });
        m.put("POST api/team/createTeamUser", this::joinTeam);
        m.put("GET api/teamUser/loadTeamUsersForTeam", this::loadTeamUsers);
        m.put("POST api/teamUser/updateTeamUserState", r -> {
            setState(teamUserOf(r), r);
            return obj("success", true);
        });
        m.put("POST api/teamUser/updateTeamUserData", this::updateTeamUser);
        m.put("POST api/teamUser/updateTeamUserRole", this::updateRoles);
        m.put("POST api/teamUser/deleteTeamUsersForTeam", this::removeTeamUsers);
    }

    private JSONObject createUser(Req r) throws JSONException {
        long id = s.nextId();
        JSONObject push = new JSONObject();
        for (String key : PUSH) {
            push.put(key, true);
        }
        s.users.put(id, obj("appUserId", id, "firstName", r.str("firstName"), "lastName", r.str("lastName"), "pushActivation", push));
        return obj("success", true, "authToken", s.issueToken(id), "appUserId", id);
    }

    private JSONObject logIn(Req r) throws JSONException {
        JSONObject user = s.userByEmail(r.str("email"));
        if (user == null || r.str("password") == null || !r.str("password").equals(user.optString("password", null))) {
            throw new Fail(403, "Wrong email address or password");
        }
        long id = user.getLong("appUserId");
        return obj("success", true, "authToken", s.issueToken(id), "appUserId", id);
    }

    private JSONObject sendNewPassword(Req r) throws JSONException {
        JSONObject user = s.userByEmail(r.str("email"));
        if (user == null) {
            return refuse("There is no user with this email address.");
        }
        String password = UUID.randomUUID().toString().substring(0, 8);
        user.put("password", password);
        // Stands in for the mail a real server sends.
        System.out.println("[backend stand-in] new password for " + user.getString("email") + ": " + password);
        return obj("success", true, "message", "A new password has been sent to " + user.getString("email") + ".");
    }

    /** The app user in the shape loadAppUserData sends; no teamUsers key for a user never in a team. */
    JSONObject appUser(JSONObject user) throws JSONException {
        JSONObject out = obj("appUserId", user.get("appUserId"), "firstName", user.opt("firstName"), "lastName", user.opt("lastName"),
                "birthday", user.opt("birthday"), "phone", user.opt("phone"), "email", user.opt("email"),
                "pushActivation", user.get("pushActivation"));
        JSONArray own = new JSONArray();
        for (JSONObject teamUser : s.teamUsers.values()) {
            if (teamUser.getLong("appUserId") == user.getLong("appUserId")) {
                JSONObject team = copy(s.teams.get(teamUser.getLong("teamId")));
                own.put(describe(teamUser).put("team", team));
            }
        }
        if (own.length() > 0) {
            out.put("teamUsers", own);
        }
        if (user.has("currentTeamUserId")) {
            out.put("currentTeamUser", obj("teamUserId", user.get("currentTeamUserId")));
        }
        return out;
    }

    /** A team user as sent to the app: its stored fields, name and computed badges. */
    private JSONObject describe(JSONObject teamUser) throws JSONException {
        JSONArray badges = badges(teamUser.getLong("teamId")).get(teamUser.getLong("teamUserId"));
        return copy(teamUser).put("name", s.name(teamUser)).put("badges", badges != null ? badges : new JSONArray());
    }

    /**
     * Badges computed from what is stored: the bet game's leaders get the cup and its last the
     * lantern (once anyone has points), the members with the most penalties the bad boy badge.
     */
    private Map<Long, JSONArray> badges(long teamId) throws JSONException {
        Map<Long, Integer> sins = new HashMap<>();
        for (JSONObject penalty : s.penalties.of(teamId)) {
            if (!penalty.getBoolean("isDisabled")) {
                sins.merge(penalty.getJSONObject("teamUser").getLong("teamUserId"), 1, Integer::sum);
            }
        }
        Map<Long, Integer> points = game.totals(teamId);
        int mostSins = sins.isEmpty() ? 0 : sins.values().stream().max(Integer::compare).get();
        int most = points.values().stream().max(Integer::compare).orElse(0);
        int least = points.values().stream().min(Integer::compare).orElse(0);
        Map<Long, JSONArray> badges = new HashMap<>();
        for (JSONObject member : s.members(teamId)) {
            long id = member.getLong("teamUserId");
            JSONArray list = new JSONArray();
            if (most > 0 && points.getOrDefault(id, 0) == most) {
                list.put(obj("type", "BADGE_CUP", "text", "Bet game leader"));
            } else if (most > 0 && points.getOrDefault(id, 0) == least) {
                list.put(obj("type", "BADGE_LANTERN", "text", "Last in the bet game"));
            }
            if (mostSins > 0 && sins.getOrDefault(id, 0) == mostSins) {
                list.put(obj("type", "BADGE_BAD_BOY", "text", "Most penalties"));
            }
            badges.put(id, list);
        }
        return badges;
    }

    private JSONObject updateUser(Req r) throws JSONException {
        JSONObject user = r.user();
        String email = r.str("email");
        JSONObject owner = s.userByEmail(email);
        if (owner != null && owner != user) {
            return refuse("This email address is already in use.");
        }
        copyFields(r, user, "firstName", "lastName", "phone", "email", "password", "birthday");
        if (r.has("firstname")) {
            user.put("firstName", r.str("firstname"));
        }
        if (r.has("lastname")) {
            user.put("lastName", r.str("lastname"));
        }
        return obj("success", true);
    }

    private JSONObject updatePush(Req r) throws JSONException {
        JSONObject push = r.user().getJSONObject("pushActivation");
        for (String key : PUSH) {
            if (r.has(key)) {
                push.put(key, r.flag(key));
            }
        }
        return obj("success", true);
    }

    private JSONObject deleteUser(Req r) throws JSONException {
        JSONObject user = r.user();
        List<Long> own = new ArrayList<>();
        for (JSONObject teamUser : s.teamUsers.values()) {
            if (teamUser.getLong("appUserId") == user.getLong("appUserId")) {
                teamUser.put("name", s.name(teamUser));
                own.add(teamUser.getLong("teamUserId"));
            }
        }
        lock(own);
        s.users.remove(user.getLong("appUserId"));
        s.tokens.values().removeIf(id -> id == user.optLong("appUserId"));
        return obj("success", true);
    }

    private JSONObject selectTeamUser(Req r) throws JSONException {
        JSONObject teamUser = find(s.teamUsers, r.num("teamUserId"), "Team user");
        JSONObject user = r.user();
        if (teamUser.getLong("appUserId") != user.getLong("appUserId") || teamUser.getBoolean("locked")) {
            return refuse("This team user is not yours.");
        }
        user.put("currentTeamUserId", teamUser.getLong("teamUserId"));
        return obj("success", true, "selectedTeamUserId", teamUser.getLong("teamUserId"));
    }

    /**
     * Sets email and password for a user without them; otherwise, after checking the password,
     * changes the password (newPassword given) or the email.
     */
    private JSONObject credentials(Req r) throws JSONException {
        JSONObject user = r.user();
        String email = r.str("email");
        String password = r.str("password");
        JSONObject owner = s.userByEmail(email);
        if (owner != null && owner != user) {
            return refuse("This email address is already in use.");
        }
        if (!user.has("email") || !user.has("password")) {
            if (email == null || password == null || email.trim().isEmpty() || password.isEmpty()) {
                return refuse("Please enter an email address and a password.");
            }
            user.put("email", email.trim()).put("password", password);
            return obj("success", true, "message", "Your login data has been saved.");
        }
        if (!user.getString("password").equals(password)) {
            return refuse("The password is wrong.");
        }
        if (r.has("newPassword")) {
            user.put("password", r.str("newPassword"));
            return obj("success", true, "message", "Your password has been changed.");
        }
        if (email == null || email.trim().isEmpty()) {
            return refuse("Please enter an email address.");
        }
        user.put("email", email.trim());
        return obj("success", true, "message", "Your email address has been changed.");
    }

    private JSONObject createTeam(Req r) throws JSONException {
        JSONObject user = r.user();
        String name = r.str("name");
        if (name == null || name.trim().isEmpty()) {
            return refuse("Please enter the team's name.");
        }
        long teamId = s.nextId();
        JSONObject team = obj("teamId", teamId, "name", name.trim(), "league", r.str("league"), "storeUrl", STORE_URL, "locked", false,
                "shareId", UUID.randomUUID().toString().replace("-", "").substring(0, 12), "betGameId", s.nextId());
        s.teams.put(teamId, shareUrl(team));
        for (JSONObject penalty : Store.list(s.data.getJSONArray("defaultPenalties"))) {
            long id = s.nextId();
            s.defaultPenalties.put(id, copy(penalty).put("defaultPenaltyId", id).put("teamId", teamId).put("disabled", false));
        }
        JSONObject teamUser = addTeamUser(teamId, user, ADMIN, "ROLE_TEAM_PLAYER");
        user.put("currentTeamUserId", teamUser.getLong("teamUserId"));
        return copy(team).put("success", true);
    }

    /** The invitation link: the server's address with the share id and the team's name. */
    private JSONObject shareUrl(JSONObject team) throws JSONException {
        try {
            return team.put("shareUrl", s.base + "invite?shareID=" + team.getString("shareId")
                    + "&teamName=" + URLEncoder.encode(team.getString("name"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject addTeamUser(long teamId, JSONObject user, String... roles) throws JSONException {
        long id = s.nextId();
        JSONObject teamUser = obj("teamUserId", id, "teamId", teamId, "appUserId", user.getLong("appUserId"),
                "roles", Arrays.asList(roles), "locked", false, "state", "AVAILABLE");
        s.teamUsers.put(id, teamUser);
        return teamUser;
    }

    private JSONObject updateTeam(Req r) throws JSONException {
        JSONObject team = find(s.teams, r.member().getLong("teamId"), "Team");
        if (r.has("name") && !r.str("name").trim().isEmpty()) {
            shareUrl(team.put("name", r.str("name").trim()));
        }
        copyFields(r, team, "league");
        team.put("address", r.body.optJSONObject("address"));
        return obj("success", true);
    }

    private JSONObject joinTeam(Req r) throws JSONException {
        JSONObject user = r.user();
        String shareId = r.has("shareID") ? r.str("shareID") : r.str("shareId");
        JSONObject team = null;
        for (JSONObject candidate : s.teams.values()) {
            if (candidate.getString("shareId").equals(shareId)) {
                team = candidate;
            }
        }
        if (team == null) {
            return refuse("This invitation link is not valid.");
        }
        for (JSONObject member : s.members(team.getLong("teamId"))) {
            if (member.getLong("appUserId") == user.getLong("appUserId")) {
                return refuse("You are already a member of " + team.getString("name") + ".");
            }
        }
        JSONObject teamUser = addTeamUser(team.getLong("teamId"), user, "ROLE_TEAM_PLAYER");
        user.put("currentTeamUserId", teamUser.getLong("teamUserId"));
        return obj("success", true, "appUser", appUser(user), "teamUserId", teamUser.getLong("teamUserId"));
    }

    private JSONObject loadTeamUsers(Req r) throws JSONException {
        long teamId = r.member().getLong("teamId");
        JSONArray list = new JSONArray();
        for (JSONObject member : s.members(teamId)) {
            JSONObject user = s.users.get(member.getLong("appUserId"));
            JSONObject out = describe(member).put("id", member.getLong("teamUserId")).put("locked", false);
            if (user != null) {
                out.putOpt("phone", user.opt("phone")).putOpt("email", user.opt("email")).putOpt("birthday", user.opt("birthday"));
            }
            list.put(out);
        }
        return obj("success", true, "teamUsers", list);
    }

    /** The team user named by teamUserId, after checking that the caller is in its team. */
    private JSONObject teamUserOf(Req r) throws JSONException {
        JSONObject teamUser = find(s.teamUsers, r.num("teamUserId"), "Team user");
        r.member(teamUser.getLong("teamId"));
        if (teamUser.getBoolean("locked")) {
            throw new Fail(404, "Team user " + teamUser.getLong("teamUserId") + " has left the team");
        }
        return teamUser;
    }

    /**
     * Sets the availability state; an absence (a state with dates) declines the member's open
     * invitations to the team's appointments in that time.
     */
    private void setState(JSONObject teamUser, Req r) throws JSONException {
        String state = r.has("state") ? r.str("state") : "AVAILABLE";
        if (!STATES.contains(state)) {
            throw new Fail(400, "Unknown state " + state);
        }
        teamUser.put("state", state).remove("stateStartDate");
        teamUser.remove("stateEndDate");
        if ("AVAILABLE".equals(state) || !r.has("stateStartDate") || !r.has("stateEndDate")) {
            return;
        }
        long start = r.num("stateStartDate");
        long end = r.num("stateEndDate");
        teamUser.put("stateStartDate", start).put("stateEndDate", end);
        for (JSONObject appointment : s.appointments.of(teamUser.getLong("teamId"))) {
            long date = appointment.optLong("date", appointment.optLong("start"));
            for (JSONObject answer : Store.list(appointment.optJSONArray("appointmentAnswers"))) {
                if (date >= start && date <= end && answer.getLong("teamUserId") == teamUser.getLong("teamUserId")
                        && "TENTATIVE".equals(answer.getString("answerType"))) {
                    answer.put("answerType", "DECLINED").put("text", state.toLowerCase());
                    s.appointments.touch(appointment);
                }
            }
        }
    }

    private JSONObject updateTeamUser(Req r) throws JSONException {
        JSONObject teamUser = teamUserOf(r);
        copyFields(r, teamUser, TEAM_USER_FIELDS);
        if (r.has("state")) {
            setState(teamUser, r);
        }
        return obj("success", true);
    }

    private JSONObject updateRoles(Req r) throws JSONException {
        JSONObject teamUser = teamUserOf(r);
        if (!hasRole(r.member(teamUser.getLong("teamId")), ADMIN, MANAGER)) {
            return refuse("Only admins and managers may change roles.");
        }
        JSONArray roles = r.body.optJSONArray("roles");
        if (roles == null) {
            throw new Fail(400, "Missing field roles");
        }
        JSONArray old = teamUser.getJSONArray("roles");
        teamUser.put("roles", roles);
        if (admins(teamUser.getLong("teamId")) == 0) {
            teamUser.put("roles", old);
            return refuse("A team needs at least one admin.");
        }
        return obj("success", true, "teamUserId", teamUser.getLong("teamUserId"), "roles", roles);
    }

    private int admins(long teamId) {
        int admins = 0;
        for (JSONObject member : s.members(teamId)) {
            admins += hasRole(member, ADMIN) ? 1 : 0;
        }
        return admins;
    }

    /** Takes members out of the team (admins, managers, or a member leaving on their own). */
    private JSONObject removeTeamUsers(Req r) throws JSONException {
        long teamId = r.num("teamId");
        JSONObject caller = r.member(teamId);
        List<Long> ids = Store.longs(r.body.optJSONArray("teamUserIds"));
        if (!hasRole(caller, ADMIN, MANAGER) && !ids.equals(Arrays.asList(caller.getLong("teamUserId")))) {
            return refuse("Only admins and managers may remove members.");
        }
        for (long id : ids) {
            if (find(s.teamUsers, id, "Team user").getLong("teamId") != teamId) {
                throw new Fail(400, "Team user " + id + " is not in team " + teamId);
            }
        }
        lock(ids);
        List<Long> remaining = new ArrayList<>();
        for (JSONObject member : s.members(teamId)) {
            remaining.add(member.getLong("teamUserId"));
        }
        return obj("success", true, "teamId", teamId, "teamUserIds", remaining);
    }

    /** Locks team users (they leave their teams) and moves their users' current selection. */
    private void lock(List<Long> ids) throws JSONException {
        for (long id : ids) {
            JSONObject teamUser = s.teamUsers.get(id);
            teamUser.put("locked", true);
            JSONObject user = s.users.get(teamUser.getLong("appUserId"));
            if (user != null && user.optLong("currentTeamUserId") == id) {
                user.remove("currentTeamUserId");
                for (JSONObject other : s.teamUsers.values()) {
                    if (other.getLong("appUserId") == user.getLong("appUserId") && !other.getBoolean("locked")) {
                        user.put("currentTeamUserId", other.getLong("teamUserId"));
                    }
                }
            }
        }
    }

    /** Copies the fields present in the request into the row (JSON null clears a field). */
    static void copyFields(Req r, JSONObject row, String... keys) throws JSONException {
        for (String key : keys) {
            if (r.body.has(key)) {
                row.put(key, r.body.isNull(key) ? null : r.body.get(key));
            }
        }
    }

    /** A refusal the user should read: status 200 with success false and the message. */
    static JSONObject refuse(String message) throws JSONException {
        return obj("success", false, "message", message);
    }
}
