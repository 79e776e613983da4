/*
 * Reacts to EventBus results of backend requests by updating stored records and starting follow-up
 * reloads from the backend. Each subscriber first filters by job path or job type and by the
 * success flag. It then either writes returned data into the local Team or TeamUser and posts a
 * narrower event, or finds the current team and calls the matching loadFromBackend. The current
 * team comes from CurrentUserState, from Team.fromDb, or asynchronously from
 * AppUserHolder.requestAppUser with a callback. Several subscribers take POSTResultEvent, so one
 * POST result reaches all of them, and each one returns early for paths it does not handle.
 */
package de.ms4.deinteam;

import android.content.Context;

import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.register.Journal;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.GETResultEvent;
import de.ms4.deinteam.event.POSTResultEvent;
import de.ms4.deinteam.event.ResultEvent;
import de.ms4.deinteam.event.team.UploadTeamImageEvent;
import de.ms4.deinteam.event.transaction.DeletedTransactionEvent;
import de.ms4.deinteam.event.user.LoadAppUserEvent;
import de.ms4.deinteam.event.user.SelectCurrentTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserEvent;
import de.ms4.deinteam.event.user.UpdateTeamUserStatusEvent;
import de.ms4.deinteam.event.user.UploadTeamUserImageEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for result events of backend requests and triggers the
 * follow-up reloads from the backend.
 */
public class RequestEventDispatcher {

    private static final String TAG = RequestEventDispatcher.class.getSimpleName();

    /**
     * Every handler gets its context through this method, so the dispatcher keeps no context field
     * of its own.
     */
    private Context getContext() {
        return CustomApplication.getContext();
    }

    /**
     * Runs on the posting thread. On a successful team-user image upload, it takes teamUserId from
     * the original request body and the image URL from the response, and stores the URL on the
     * local TeamUser.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadTeamUserImageEvent(POSTResultEvent uploadTeamImageEvent) {
        // Every POSTResultEvent reaches this subscriber; the path comparison selects the upload
        // job, and a failed upload changes nothing.
        if (!uploadTeamImageEvent.success || !HttpJob.UPLOAD_TEAM_USER_IMAGE.path.equals(uploadTeamImageEvent.job.path)) {
            return;
        }

        try {
            JSONObject request = uploadTeamImageEvent.request;
            if (request != null) {
                // getLong throws JSONException when the key is missing; the catch below only
                // prints it, so no record is touched and no event is posted.
                long teamUserId = request.getLong("teamUserId");
                JSONObject jsonObject = uploadTeamImageEvent.result;
                // A response without "url" leaves the stored record unchanged and skips the
                // follow-up event.
                if (jsonObject.has("url")) {
                    String imageUrl = jsonObject.getString("url");

                    TeamUser teamUser = TeamUser.loadId(teamUserId);
                    teamUser.setImageUrl(imageUrl);
                    teamUser.save();

                    // Posted only after save, so a subscriber that reloads the TeamUser already
                    // sees the new URL.
                    EventBus.getDefault().post(new UploadTeamUserImageEvent(teamUserId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the team-user upload, but keyed by teamId and applied to the Team loaded with
     * Team.fromDb.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUploadTeamImageEvent(POSTResultEvent uploadTeamImageEvent) {
        if (!uploadTeamImageEvent.success || !HttpJob.UPLOAD_TEAM_IMAGE.path.equals(uploadTeamImageEvent.job.path)) {
            return;
        }

        try {
            JSONObject request = uploadTeamImageEvent.request;
            if (request != null) {
                long teamId = request.getLong("teamId");
                JSONObject jsonObject = uploadTeamImageEvent.result;
                if (jsonObject.has("url")) {
                    String imageUrl = jsonObject.getString("url");

                    Team team = Team.fromDb(teamId);
                    team.setImageUrl(imageUrl);
                    team.save();

                    EventBus.getDefault().post(new UploadTeamImageEvent(teamId));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only app-user loads whose source is NETWORK continue; without this check, every load from
     * any source would also request the team users again.
     */
    @Subscribe
    public void onLoadAppUserEvent(LoadAppUserEvent loadAppUserEvent) {
        if (loadAppUserEvent.source != LoadAppUserEvent.Source.NETWORK) {
            return;
        }

        // Reads the app user from the local database rather than from the event; a null result or
        // a missing current team ends the handler.
        AppUser appUser = AppUserHolder.getInstance(getContext()).getAppUserFromDb();

        if (appUser == null) {
            // not logged in
            return;
        }

        Team team = appUser.getCurrentTeam();

        if (team == null) {
            // no team to fetch
            return;
        }


        // Only when AppUser was loaded from backend, TeamUsers should be requested
        TeamUserForTeam.loadFromBackend(team.getId());
    }

    /**
     * After a successful deletion, reloads the current user's journal from the backend; when no
     * journal is held, nothing is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDeletedTransactionEvent(DeletedTransactionEvent deletedTransactionEvent) {
        if (!deletedTransactionEvent.success) {
            // delete failed, no refresh
            return;
        }

        Journal journal = CurrentUserState.getInstance(getContext()).getJournal();
        if (journal != null) {
            journal.refreshFromBackend();
        }
    }

    /**
     * Both checks must pass before the penalty refresh. The team is reached through the current
     * TeamUser, so a missing TeamUser or team skips the reload.
     */
    @Subscribe
    public void onDeletePenalty(POSTResultEvent postResultEvent) {
        if (!HttpJob.DELETE_PENALTY.path.equals(postResultEvent.job.path)) {
            return;
        }

        if (!postResultEvent.success) {
            return;
        }

        TeamUser teamUser = CurrentUserState.getInstance(getContext()).getTeamUser();
        Team team = teamUser != null ? teamUser.getTeam() : null;

        if (team != null) {
            // refresh penalties
            Penalty.loadFromBackend(team.getId(), team.getUpdatePenaltyDate());
        }
    }


    @Subscribe
    public void onResultEvent(ResultEvent resultEvent) {
        long teamId = CurrentUserState.getInstance(getContext()).getTeamId();

        if (resultEvent instanceof GETResultEvent) {
            GETResultEvent getResultEvent = (GETResultEvent) resultEvent;

            teamId = getResultEvent.queryParams.getLong("teamId", teamId);
        }

        Context appContext = getContext().getApplicationContext();

        // Dispatches on the job enum; each pair of jobs shares one handler, and any other job
        // matches no case and does nothing.
        switch (resultEvent.job) {
            case ADD_TRANSACTION:
                onTransactionsChangedEvent(resultEvent, appContext);
                break;
            case CHECK_TRANSACTION:
                onTransactionsChangedEvent(resultEvent, appContext);
                break;
            case UPDATE_DEFAULT_PENALTY:
                onDefaultPenaltyChangedEvent(resultEvent, appContext);
                break;
            case DISABLE_DEFAULT_PENALTY:
                onDefaultPenaltyChangedEvent(resultEvent, appContext);
                break;
            case UPDATE_PENALTY:
                onPenaltyChangedEvent(resultEvent, appContext);
                break;
            case CREATE_PENALTIES:
                onPenaltyChangedEvent(resultEvent, appContext);
                break;
            case UPDATE_TEAM_DATA:
                onTeamDataChangedEvent(resultEvent);
                break;
        }
    }

    /**
     * Only a successful result marks the app user expired; nothing is loaded directly here.
     */
    protected void onTeamDataChangedEvent(ResultEvent resultEvent) {
        if (resultEvent.isSuccess()) {
            // mark the app user as expired so all updated resources are loaded again
            AppUserHolder.getInstance(getContext().getApplicationContext()).setExpired();
        }
    }

    /**
     * Resolves the app user asynchronously. The callback reads getResult(), which can be null, and
     * then reloads both the penalties and the journal of the current team, each with that team's
     * stored update date.
     */
    protected void onPenaltyChangedEvent(ResultEvent resultEvent, Context appContext) {
        if (resultEvent.isSuccess()) {
            AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                @Override
                public void run() {
                    AppUser appUser = getResult();
                    Team team = appUser != null ? appUser.getCurrentTeam() : null;

                    if (team != null) {
                        Penalty.loadFromBackend(team.getId(), team.getUpdatePenaltyDate());
                        Journal.loadFromBackend(team.getId(), team.getUpdateTransactionDate());
                    }
                }
            });
        }
    }

    /**
     * Reloads penalty descriptions for the team id held in CurrentUserState; this path needs no
     * app-user lookup.
     */
    protected void onDefaultPenaltyChangedEvent(ResultEvent resultEvent, Context appContext) {
        if (resultEvent.isSuccess()) {
            PenaltyDescription.loadFromBackend(CurrentUserState.getInstance(appContext).getTeamId());
        }
    }

    /**
     * Like onPenaltyChangedEvent, but a successful transaction change reloads only the journal.
     */
    protected void onTransactionsChangedEvent(ResultEvent resultEvent, final Context appContext) {
        if (resultEvent.isSuccess()) {

            AppUserHolder.getInstance(appContext).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
                @Override
                public void run() {
                    AppUser appUser = getResult();
                    Team team = appUser != null ? appUser.getCurrentTeam() : null;

                    if (team != null) {
                        Journal.loadFromBackend(team.getId(), team.getUpdateTransactionDate());
                    }
                }
            });
        }
    }


    /**
     * The three poll jobs share one refresh. After a success, the team is read from the local
     * database by the current team id, and its polls are reloaded with its stored poll update
     * date; a missing local team skips the reload.
     */
    @Subscribe
    public void onPOSTResultEvent(POSTResultEvent postResultEvent) {
        if (!(HttpJob.CREATE_USER_POLL.path.equals(postResultEvent.job.path)
                || HttpJob.DELETE_POLL.path.equals(postResultEvent.job.path)
                || HttpJob.CREATE_POLL.path.equals(postResultEvent.job.path))) {
            return;
        }

        if (postResultEvent.success) {
            long teamId = CurrentUserState.getInstance(getContext()).getTeamId();
            Team team = Team.fromDb(teamId);
            if (team != null) {
                Poll.loadFromBackend(teamId, team.getUpdatePollDate());
            }
        }
    }

    /**
     * The app user is resolved asynchronously, and the comparison runs inside the callback. For
     * example, selecting team user 12 while the app user's current team user is 15 returns without
     * a reload; selecting 15 reloads the team users of the current team.
     */
    @Subscribe
    public void onSelectCurrentTeamUserEvent(final SelectCurrentTeamUserEvent selectCurrentTeamUserEvent) {
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();

                if (appUser == null || selectCurrentTeamUserEvent.selectedTeamUserId != appUser.getCurrentTeamUserId()) {
                    // only reload when the selected team user is the current one
                    return;
                }

                Team team = appUser.getCurrentTeam();
                if (team != null) {
                    TeamUserForTeam.loadFromBackend(team.getId());
                }
            }
        });
    }

    /**
     * Delivered on the Android main thread; it only starts the app-user request, and the team-user
     * reload runs in the callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTeamUserChangedEvent(UpdateTeamUserEvent updateTeamUserEvent) {
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    Team team = appUser.getCurrentTeam();
                    if (team != null) {
                        TeamUserForTeam.loadFromBackend(team.getId());
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateTeamUserStatusEvent(final UpdateTeamUserStatusEvent updateTeamUserEvent) {
        AppUserHolder.getInstance(getContext()).requestAppUser(null, new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                AppUser appUser = getResult();
                if (appUser != null) {
                    Team team = appUser.getCurrentTeam();
                    if (team != null) {
                        // A status change reloads, in this order, the app user, the team users of
                        // the current team, and its appointments with the stored appointment
                        // update date.
                        AppUserHolder.getInstance(RequestEventDispatcher.this.getContext()).reloadAppUserFromBackend();
                        TeamUserForTeam.loadFromBackend(team.getId());
                        Appointment.loadFromBackend(team.getId(), team.getUpdateAppointmentDate());
                    }
                }
            }
        });
    }
}
