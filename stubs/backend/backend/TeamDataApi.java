/*
 * Stand-in for the app's REST backend, written for running and testing the app here: the
 * endpoints for a team's synced data in the backend stand-in (see BackendServer): calendar,
 * news, polls, cash book and penalties.
 */
package backend;

import static backend.AccountApi.ADMIN;
import static backend.AccountApi.MANAGER;
import static backend.AccountApi.copyFields;
import static backend.AccountApi.refuse;
import static backend.Store.copy;
import static backend.Store.list;
import static backend.Store.longs;
import static backend.Store.obj;

import backend.BackendServer.Fail;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TeamDataApi {

    private static final List<String> REPEATS = Arrays.asList("DAILY", "WEEKLY", "TWO_WEEKLY", "MONTHLY", "YEARLY");
    private static final int[][] STEPS = {{Calendar.DATE, 1}, {Calendar.DATE, 7}, {Calendar.DATE, 14}, {Calendar.MONTH, 1}, {Calendar.YEAR, 1}};
    private static final List<String> ANSWERS = Arrays.asList("ACCEPTED", "DECLINED", "TENTATIVE");
    /** The times of an appointment, shifted together for each occurrence of a series. */
    private static final String[] TIMES = {"date", "start", "end", "reminder", "meetAtDate", "meetingPoint"};
    private static final String[] APPOINTMENT_FIELDS = {"date", "start", "end", "reminder", "meetAtDate", "meetingPoint",
            "recurringEndDate", "isFullTime", "repeatMode", "eventType", "opponent", "summary", "birthdayBoyId", "address"};
    /** A series without an end, or one ending later, is laid out for one year. */
    private static final long SERIES_SPAN = 366L * 86_400_000L;

    private final Store s;

    TeamDataApi(Store store) {
        this.s = store;
    }

    void routes(Map<String, Handler> m) {
        m.put("GET api/loadInitialData", r -> {
            long teamId = team(r);
            return obj("success", true, "messages", s.messages.since(teamId, -1), "appointments", s.appointments.since(teamId, -1),
                    "penalties", s.penalties.since(teamId, -1), "transactions", s.transactions.since(teamId, -1), "polls", s.polls.since(teamId, -1));
        });
        m.put("GET api/appointment/load", r -> s.appointments.changes(team(r), r.num("last_updated", 0)));
        m.put("GET api/news/load", r -> s.messages.changes(team(r), r.num("last_updated", 0)));
        m.put("GET api/poll/load", r -> s.polls.changes(team(r), r.num("last_updated", 0)));
        m.put("GET api/transaction/load", r -> s.transactions.changes(team(r), r.num("last_updated", 0)));
        m.put("GET api/penalty/load", r -> s.penalties.changes(team(r), r.num("last_updated", 0)));

        m.put("POST api/calendar/createAppointment", this::saveAppointment);
        m.put("POST api/calendar/editAppointment", this::saveAppointment);
        m.put("POST api/calendar/sendAppointmentAnswer", this::answer);
        m.put("POST api/calendar/deleteAppointment", r -> {
            JSONObject row = s.appointments.get(team(r), r.num("appointmentId"));
            for (JSONObject occurrence : occurrences(row)) {
                s.appointments.delete(occurrence.getLong("appointmentId"));
            }
            s.appointments.delete(row.getLong("appointmentId"));
            return obj("success", true);
        });
        m.put("POST api/calendar/loadTrainingsStatistics", this::trainings);

        m.put("POST api/dashboard/sendNewMessageToTeamMembers", r -> {
            JSONObject author = r.member();
            if (r.str("messageText") == null || r.str("messageText").trim().isEmpty()) {
                return refuse("Please enter a message.");
            }
            JSONObject row = s.messages.add(author.getLong("teamId"), obj("teamUserId", author.getLong("teamUserId"), "messageText", r.str("messageText")));
            return obj("success", true, "messageId", row.getLong("messageId"), "teamUserId", author.getLong("teamUserId"));
        });
        m.put("POST api/dashboard/uploadMessageImage", r -> {
            JSONObject row = s.messages.get(team(r), r.num("messageId"));
            s.messages.touch(row.put("imageUrl", s.image(r.str("imageContentType"), r.str("imageData"))));
            return obj("success", true);
        });
        m.put("POST api/dashboard/deleteMessages", r -> {
            long teamId = team(r);
            for (long id : longs(r.body.optJSONArray("messageIds"))) {
                s.messages.delete(s.messages.get(teamId, id).getLong("messageId"));
            }
            return obj("success", true);
        });

        m.put("POST api/poll/createNewPoll", this::createPoll);
        m.put("POST api/poll/createOrUpdateUserPoll", this::vote);
        m.put("POST api/poll/deletePoll", r -> {
            s.polls.delete(s.polls.get(team(r), r.num("pollId")).getLong("pollId"));
            return obj("success", true);
        });

        m.put("GET api/journal/loadTransactionCategories", r -> {
            r.user();
            return obj("success", true, "transactionCategories", s.data.getJSONArray("transactionCategories"));
        });
        m.put("POST api/journal/createOrUpdateTransaction", this::saveTransaction);
        m.put("POST api/journal/checkTransaction", r -> {
            JSONObject row = s.transactions.get(team(r), r.num("transactionId"));
            if (!row.has("payedOn")) {
                s.transactions.touch(row.put("payedOn", s.now()));
            }
            return obj("success", true);
        });
        m.put("POST api/journal/deleteTransaction", r -> {
            s.transactions.delete(s.transactions.get(team(r), r.num("transactionId")).getLong("transactionId"));
            return obj("success", true);
        });

        m.put("POST api/penalty/createPenalties", this::createPenalties);
        m.put("POST api/penalty/updatePenalty", r -> {
            long teamId = team(r);
            updatePenalty(s.penalties.get(teamId, r.num("penaltyId")), r, teamId);
            return obj("success", true);
        });
        m.put("POST api/penalty/disablePenalty", r -> {
            JSONObject penalty = s.penalties.get(team(r), r.num("penaltyId"));
            receipt(penalty.put("isDisabled", true));
            s.penalties.touch(penalty);
            return obj("success", true);
        });
        m.put("GET api/penalty/loadDefaultPenaltiesForTeam", r -> {
            long teamId = team(r);
            JSONArray catalogue = new JSONArray();
            for (JSONObject penalty : s.defaultPenalties.values()) {
                if (penalty.getLong("teamId") == teamId) {
                    catalogue.put(penalty);
                }
            }
            return obj("success", true, "penalties", catalogue);
        });
        m.put("POST api/penalty/updateDefaultPenalty", this::saveDefaultPenalty);
        m.put("POST api/penalty/disableDefaultPenalty", r -> {
            defaultPenalty(team(r), r.num("defaultPenaltyId")).put("disabled", true);
            return obj("success", true);
        });
    }

    /** The team named by teamId or team_id, after checking that the caller is a member. */
    private static long team(Req r) throws JSONException {
        return r.member().getLong("teamId");
    }

    private static long time(JSONObject appointment) {
        return appointment.optLong("date", appointment.optLong("start"));
    }

    /** The team's members with these ids (all members for null); 400 for an id not in the team. */
    private List<JSONObject> members(long teamId, JSONArray ids) {
        List<JSONObject> members = s.members(teamId);
        if (ids == null) {
            return members;
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (long id : longs(ids)) {
            JSONObject member = members.stream().filter(tu -> tu.optLong("teamUserId") == id).findFirst().orElse(null);
            if (member == null) {
                throw new Fail(400, "Team user " + id + " is not a member of team " + teamId);
            }
            chosen.add(member);
        }
        return chosen;
    }

    /**
     * Creates or edits an appointment. A repeating one (isRecurring with a repeat mode) is stored
     * as a hidden parent row plus one row per occurrence (parentId set); editing an occurrence
     * as repeating edits the whole series, editing it as not repeating takes it out of it.
     */
    private JSONObject saveAppointment(Req r) throws JSONException {
        long teamId = team(r);
        boolean series = r.flag("isRecurring") && REPEATS.contains(r.str("repeatMode"));
        JSONObject row;
        if (r.has("appointmentId")) {
            row = s.appointments.get(teamId, r.num("appointmentId"));
            JSONObject parent = row.has("parentId") ? s.appointments.rows.get(row.getLong("parentId")) : null;
            if (series && parent != null) {
                long offset = time(row) - time(parent);
                row = fill(parent, r);
                for (String key : TIMES) {
                    if (row.has(key)) {
                        row.put(key, row.getLong(key) - offset);
                    }
                }
            } else {
                if (!series) {
                    for (JSONObject occurrence : occurrences(row)) {
                        s.appointments.delete(occurrence.getLong("appointmentId"));
                    }
                }
                fill(row, r).remove("parentId");
            }
        } else {
            row = s.appointments.add(teamId, fill(obj("creatorId", r.num("creatorId", r.member(teamId).getLong("teamUserId"))), r));
        }
        JSONArray invited = r.body.optJSONArray("teamUserIds");
        List<Long> wanted = longs(invited != null ? invited : row.optJSONArray("teamUserIds"));
        List<Long> ids = new ArrayList<>();
        for (JSONObject member : s.members(teamId)) {
            if (wanted.contains(member.getLong("teamUserId")) || invited == null && !row.has("teamUserIds")) {
                ids.add(member.getLong("teamUserId"));
            }
        }
        row.put("isRecurring", series).put("teamUserIds", new JSONArray(ids));
        invite(row);
        s.appointments.touch(row);
        return obj("success", true, "appointmentId", row.getLong("appointmentId"), "recurringEnd", series ? expand(row) : null);
    }

    private static JSONObject fill(JSONObject row, Req r) throws JSONException {
        for (String key : APPOINTMENT_FIELDS) {
            row.put(key, r.body.isNull(key) ? null : r.body.opt(key));
        }
        return row;
    }

    /** Gives every invited member an answer row (TENTATIVE until they answer), and no one else. */
    private void invite(JSONObject row) throws JSONException {
        List<Long> invited = longs(row.getJSONArray("teamUserIds"));
        JSONArray answers = new JSONArray();
        List<Long> answered = new ArrayList<>();
        for (JSONObject answer : list(row.optJSONArray("appointmentAnswers"))) {
            if (invited.contains(answer.getLong("teamUserId"))) {
                answers.put(answer);
                answered.add(answer.getLong("teamUserId"));
            }
        }
        for (long id : invited) {
            if (!answered.contains(id)) {
                answers.put(obj("id", s.nextId(), "teamUserId", id, "dateCreated", s.now(), "text", "", "answerType", "TENTATIVE"));
            }
        }
        row.put("appointmentAnswers", answers);
    }

    private List<JSONObject> occurrences(JSONObject parent) {
        List<JSONObject> occurrences = new ArrayList<>();
        for (JSONObject row : s.appointments.rows.values()) {
            if (row.has("parentId") && row.optLong("parentId") == parent.optLong("appointmentId")) {
                occurrences.add(row);
            }
        }
        occurrences.sort(Comparator.comparingLong(TeamDataApi::time));
        return occurrences;
    }

    /**
     * Lays out the occurrences of a series up to its end date (inclusive), reusing the existing
     * ones in order so their answers stay. Returns the end actually used when the series had no
     * end or one more than a year away, else null.
     */
    private Long expand(JSONObject parent) throws JSONException {
        long first = time(parent);
        long limit = first + SERIES_SPAN;
        Calendar calendar = Calendar.getInstance();
        boolean cut = true;
        if (parent.has("recurringEndDate")) {
            calendar.setTimeInMillis(parent.getLong("recurringEndDate"));
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            cut = calendar.getTimeInMillis() > limit;
            limit = Math.min(limit, calendar.getTimeInMillis());
        }
        int[] step = STEPS[REPEATS.indexOf(parent.getString("repeatMode"))];
        List<JSONObject> old = occurrences(parent);
        long last = first;
        int n = 0;
        for (; ; n++) {
            calendar.setTimeInMillis(first);
            calendar.add(step[0], n * step[1]);
            if (calendar.getTimeInMillis() > limit) {
                break;
            }
            long shift = calendar.getTimeInMillis() - first;
            last = calendar.getTimeInMillis();
            JSONObject occurrence = copy(parent).put("isRecurring", false).put("parentId", parent.getLong("appointmentId"));
            for (String key : TIMES) {
                if (occurrence.has(key)) {
                    occurrence.put(key, occurrence.getLong(key) + shift);
                }
            }
            occurrence.put("appointmentAnswers", n < old.size() ? old.get(n).opt("appointmentAnswers") : null);
            if (n < old.size()) {
                occurrence.put("appointmentId", old.get(n).getLong("appointmentId")).put("dateCreated", old.get(n).getLong("dateCreated"));
                s.appointments.rows.put(occurrence.getLong("appointmentId"), occurrence);
            } else {
                s.appointments.add(parent.getLong("teamId"), occurrence);
            }
            invite(occurrence);
            s.appointments.touch(occurrence);
        }
        for (; n < old.size(); n++) {
            s.appointments.delete(old.get(n).getLong("appointmentId"));
        }
        if (cut) {
            parent.put("recurringEndDate", last);
            return last;
        }
        return null;
    }

    private JSONObject answer(Req r) throws JSONException {
        long answerId = r.num("answerId");
        for (JSONObject appointment : s.appointments.rows.values()) {
            for (JSONObject answer : list(appointment.optJSONArray("appointmentAnswers"))) {
                if (answer.getLong("id") != answerId) {
                    continue;
                }
                JSONObject caller = r.member(appointment.getLong("teamId"));
                if (answer.getLong("teamUserId") != caller.getLong("teamUserId") && !Store.hasRole(caller, ADMIN, MANAGER)) {
                    return refuse("You can only answer for yourself.");
                }
                if (!ANSWERS.contains(r.str("answerType"))) {
                    return refuse("Unknown answer " + r.str("answerType") + ".");
                }
                answer.put("answerType", r.str("answerType")).put("text", r.has("text") ? r.str("text") : "").put("dateCreated", s.now());
                s.appointments.touch(appointment);
                return obj("success", true);
            }
        }
        throw new Fail(404, "Answer " + answerId + " not found");
    }

    /** Counts each member's ACCEPTED answers to the team's trainings in the range (up to now). */
    private JSONObject trainings(Req r) throws JSONException {
        long teamId = team(r);
        long from = r.num("startDate", Long.MIN_VALUE);
        long to = r.num("endDate", s.time());
        Map<Long, Integer> count = new HashMap<>();
        for (JSONObject appointment : s.appointments.of(teamId)) {
            if (!appointment.optBoolean("isRecurring") && "TRAINING".equals(appointment.optString("eventType"))
                    && time(appointment) >= from && time(appointment) <= to) {
                for (JSONObject answer : list(appointment.optJSONArray("appointmentAnswers"))) {
                    if ("ACCEPTED".equals(answer.getString("answerType"))) {
                        count.merge(answer.getLong("teamUserId"), 1, Integer::sum);
                    }
                }
            }
        }
        List<JSONObject> members = members(teamId, r.body.optJSONArray("teamUserIds"));
        Comparator<JSONObject> byCount = Comparator.comparing(tu -> -count.getOrDefault(tu.optLong("teamUserId"), 0));
        members.sort(byCount.thenComparing(s::name));
        JSONArray statistic = new JSONArray();
        int position = 0;
        for (int i = 0; i < members.size(); i++) {
            JSONObject member = members.get(i);
            if (i == 0 || byCount.compare(members.get(i - 1), member) != 0) {
                position = i + 1;
            }
            statistic.put(obj("position", position, "teamUserId", member.getLong("teamUserId"), "name", s.name(member),
                    "participation", count.getOrDefault(member.getLong("teamUserId"), 0)));
        }
        return obj("success", true, "statistic", statistic);
    }

    private JSONObject createPoll(Req r) throws JSONException {
        long teamId = team(r);
        String text = r.str("pollText");
        List<JSONObject> given = list(r.body.optJSONArray("pollAnswers"));
        if (text == null || text.trim().isEmpty() || given.isEmpty()) {
            return refuse("A poll needs a question and at least one answer.");
        }
        JSONArray answers = new JSONArray();
        for (JSONObject answer : given) {
            answers.put(obj("pollAnswerId", s.nextId(), "pollText", answer.optString("text", "")));
        }
        s.polls.add(teamId, obj("text", text, "validTo", r.num("validTo", s.time() + 7 * 86_400_000L),
                "isAnonymous", r.flag("isAnonymous"), "isMultipleChoice", r.flag("isMultipleChoice"),
                "pollAnswers", answers, "userPolls", new JSONArray()));
        return obj("success", true);
    }

    /** Replaces the caller's vote in a poll that still runs (no answers withdraws it). */
    private JSONObject vote(Req r) throws JSONException {
        JSONObject voter = r.member();
        JSONObject poll = s.polls.get(voter.getLong("teamId"), r.num("pollId"));
        if (poll.getLong("validTo") < s.time()) {
            return refuse("This poll has ended.");
        }
        List<Long> offered = new ArrayList<>();
        for (JSONObject answer : list(poll.getJSONArray("pollAnswers"))) {
            offered.add(answer.getLong("pollAnswerId"));
        }
        List<Long> chosen = new ArrayList<>();
        for (JSONObject answer : list(r.body.optJSONArray("userPollAnswers"))) {
            if (!offered.contains(answer.getLong("pollAnswerId"))) {
                throw new Fail(400, "Answer " + answer.getLong("pollAnswerId") + " is not one of this poll's");
            }
            chosen.add(answer.getLong("pollAnswerId"));
        }
        if (!poll.getBoolean("isMultipleChoice") && chosen.size() > 1) {
            return refuse("Only one answer may be chosen.");
        }
        JSONArray votes = new JSONArray();
        for (JSONObject vote : list(poll.getJSONArray("userPolls"))) {
            if (vote.getJSONObject("teamUser").getLong("id") != voter.getLong("teamUserId")) {
                votes.put(vote);
            }
        }
        if (!chosen.isEmpty()) {
            votes.put(obj("answeredAt", s.now(), "isAnswered", true, "teamUser", obj("id", voter.getLong("teamUserId")), "pollAnswerIds", chosen));
        }
        s.polls.touch(poll.put("userPolls", votes));
        return obj("success", true);
    }

    private JSONObject category(String name) throws JSONException {
        for (JSONObject category : list(s.data.getJSONArray("transactionCategories"))) {
            if (category.getString("name").equalsIgnoreCase(name)) {
                return category;
            }
        }
        throw new Fail(400, "Unknown transaction category " + name);
    }

    /** Books one transaction per chosen member, or edits the one named by transactionId. */
    private JSONObject saveTransaction(Req r) throws JSONException {
        long teamId = team(r);
        JSONArray ids = r.body.optJSONArray("teamUserIds");
        List<JSONObject> chosen = ids != null ? members(teamId, ids) : Collections.singletonList(r.member(teamId));
        double amount = r.body.optDouble("amount", 0);
        JSONObject category = category(r.has("transactionCategoryName") ? r.str("transactionCategoryName") : amount < 0 ? "expense" : "receipts");
        List<JSONObject> rows = new ArrayList<>();
        if (r.has("transactionId")) {
            JSONObject row = s.transactions.get(teamId, r.num("transactionId"));
            rows.add(ids == null || chosen.isEmpty() ? row : row.put("teamUserId", chosen.get(0).getLong("teamUserId")));
        } else {
            for (JSONObject member : chosen) {
                rows.add(s.transactions.add(teamId, obj("teamUserId", member.getLong("teamUserId"))));
            }
        }
        boolean paid = r.flag("isPaid") || r.flag("isPayed");
        for (JSONObject row : rows) {
            row.put("amount", amount).put("text", r.has("text") ? r.str("text") : "").put("category", category)
                    .put("shouldBePayedBefore", r.num("shouldBePayedBefore", s.time()));
            if (!paid) {
                row.remove("payedOn");
            } else if (!row.has("payedOn")) {
                row.put("payedOn", s.now());
            }
            s.transactions.touch(row);
        }
        return obj("success", true);
    }

    private JSONObject createPenalties(Req r) throws JSONException {
        long teamId = team(r);
        List<JSONObject> sinners = members(teamId, r.body.optJSONArray("teamUserIds"));
        if (sinners.isEmpty()) {
            return refuse("Please choose at least one member.");
        }
        for (JSONObject sinner : sinners) {
            JSONObject penalty = s.penalties.add(teamId, obj("teamUser", obj("teamUserId", sinner.getLong("teamUserId")),
                    "isDisabled", false, "isCleared", false, "isFinancialAmount", true, "amount", 0, "description", ""));
            updatePenalty(penalty, r, teamId);
        }
        return obj("success", true);
    }

    private void updatePenalty(JSONObject penalty, Req r, long teamId) throws JSONException {
        copyFields(r, penalty, "amount", "description", "isFinancialAmount", "type");
        plainType(penalty, r);
        if (r.has("teamUserId")) {
            long id = members(teamId, new JSONArray().put(r.num("teamUserId"))).get(0).getLong("teamUserId");
            penalty.put("teamUser", obj("teamUserId", id));
        }
        boolean cleared = r.has("isCleared") ? r.flag("isCleared") : penalty.getBoolean("isCleared");
        if (cleared && !penalty.getBoolean("isCleared")) {
            penalty.put("dateCleared", s.now());
        } else if (!cleared) {
            penalty.remove("dateCleared");
        }
        receipt(penalty.put("isCleared", cleared));
        s.penalties.touch(penalty);
    }

    /** The unit of a penalty paid in kind ("crate of beer"); a money penalty sent without one has none. */
    private static void plainType(JSONObject penalty, Req r) throws JSONException {
        if (!penalty.has("type") || penalty.getBoolean("isFinancialAmount") && !r.has("type")) {
            penalty.put("type", "");
        }
    }

    /** A cleared money penalty is paid into the cash book: it keeps one receipt transaction. */
    private void receipt(JSONObject penalty) throws JSONException {
        JSONObject receipt = penalty.has("receiptId") ? s.transactions.rows.get(penalty.getLong("receiptId")) : null;
        if (!penalty.getBoolean("isCleared") || !penalty.getBoolean("isFinancialAmount") || penalty.getBoolean("isDisabled")) {
            if (receipt != null) {
                s.transactions.delete(receipt.getLong("transactionId"));
            }
            penalty.remove("receiptId");
            return;
        }
        if (receipt == null) {
            receipt = s.transactions.add(penalty.getLong("teamId"), new JSONObject());
            penalty.put("receiptId", receipt.getLong("transactionId"));
        }
        s.transactions.touch(receipt.put("amount", penalty.getDouble("amount")).put("text", "Penalty: " + penalty.optString("description"))
                .put("teamUserId", penalty.getJSONObject("teamUser").getLong("teamUserId")).put("category", category("receipts"))
                .put("shouldBePayedBefore", penalty.getLong("dateCleared")).put("payedOn", penalty.getLong("dateCleared")));
    }

    private JSONObject defaultPenalty(long teamId, long id) throws JSONException {
        JSONObject penalty = Store.find(s.defaultPenalties, id, "Default penalty");
        if (penalty.getLong("teamId") != teamId) {
            throw new Fail(404, "Default penalty " + id + " not found in team " + teamId);
        }
        return penalty;
    }

    private JSONObject saveDefaultPenalty(Req r) throws JSONException {
        long teamId = team(r);
        JSONObject penalty;
        if (r.has("defaultPenaltyId")) {
            penalty = defaultPenalty(teamId, r.num("defaultPenaltyId"));
        } else {
            long id = s.nextId();
            penalty = obj("defaultPenaltyId", id, "teamId", teamId, "disabled", false, "isCard", false, "isFinancialAmount", true, "defaultAmount", 0);
            s.defaultPenalties.put(id, penalty);
        }
        copyFields(r, penalty, "defaultAmount", "description", "isFinancialAmount", "type", "isCard");
        plainType(penalty, r);
        if (!penalty.has("description")) {
            penalty.put("description", "");
        }
        return obj("success", true);
    }
}
