/*
 * Builds a fresh Job instance for each tag string the evernote job library hands over when a
 * scheduled request comes due. Each case must match, character for character, the tag the job was
 * scheduled with. A mismatch means the request finds no job: it only logs a warning and returns
 * null. Most tags are literal strings kept in step with their job classes by hand. Three use the
 * classes' TAG constants: LoadAppUserJob, LoadInitialDataJob and LoadTransactionCategoriesJob.
 */
package de.ms4.deinteam.job;

import android.util.Log;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import de.ms4.deinteam.job.bet.LoadAllBetsForMatchJob;
import de.ms4.deinteam.job.bet.LoadBetGameJob;
import de.ms4.deinteam.job.bet.LoadBetsForMatchDayAndUserJob;
import de.ms4.deinteam.job.bet.LoadMatchDayRankingJob;
import de.ms4.deinteam.job.calendar.CreateOrEditAppointmentJob;
import de.ms4.deinteam.job.calendar.LoadAppointmentsJob;
import de.ms4.deinteam.job.calendar.SendAppointmentAnswerJob;
import de.ms4.deinteam.job.contest.EnterContestJob;
import de.ms4.deinteam.job.contest.LoadContestJob;
import de.ms4.deinteam.job.journal.DeleteTransactionJob;
import de.ms4.deinteam.job.journal.LoadDefaultPenaltiesJob;
import de.ms4.deinteam.job.journal.LoadPenaltiesJob;
import de.ms4.deinteam.job.journal.LoadTransactionJob;
import de.ms4.deinteam.job.news.LoadNewsJob;
import de.ms4.deinteam.job.news.SendNewMessageToTeamMembersJob;
import de.ms4.deinteam.job.poll.LoadPollsJob;
import de.ms4.deinteam.job.statistics.AddStatisticJob;
import de.ms4.deinteam.job.statistics.DeleteStatisticJob;
import de.ms4.deinteam.job.statistics.LoadStatisticsListJob;
import de.ms4.deinteam.job.statistics.LoadTeamStatisticsJob;
import de.ms4.deinteam.job.statistics.LoadTeamUserStatisticsJob;
import de.ms4.deinteam.job.statistics.UpdateTeamUserStatisticJob;
import de.ms4.deinteam.job.team.CreateTeamUserJob;
import de.ms4.deinteam.job.team.LoadTeamUserForTeamJob;
import de.ms4.deinteam.job.team.RemoveTeamUserJob;
import de.ms4.deinteam.job.team.RequestAuthTokenForCredentialsJob;
import de.ms4.deinteam.job.team.SaveTeamJob;
import de.ms4.deinteam.job.team.SelectCurrentTeamUserJob;
import de.ms4.deinteam.job.team.UpdateTeamUserJob;
import de.ms4.deinteam.job.team.UpdateTeamUserRolesJob;
import de.ms4.deinteam.job.team.UpdateTeamUserStatusJob;

public class MS4JobCreator implements JobCreator {

  /**
   * Used only to label the warning for unknown tags.
   */
  private static final String TAG = MS4JobCreator.class.getSimpleName();

  /**
   * A new instance is created on every call; nothing is cached or shared between runs.
   */
  @Override public Job create(String tag) {
    Job job;
    // Java's switch on a String compares with equals, so matching is case-sensitive, and a null
    // tag throws NullPointerException.
    switch (tag) {
      case "DemoJob":
        job = new DemoJob();
        break;
      // GETJob and POSTJob are the jobs that HttpJob.schedule enqueues for its GET and POST
      // endpoints.
      case "GETJob":
        job = new GETJob();
        break;
      case "POSTJob":
        job = new POSTJob();
        break;
      case "GetStatusMessageJob":
        job = new GetStatusMessageJob();
        break;
      // Tags need not match class names; this one must equal whatever string ApiRegistrationJob is
      // scheduled with.
      case "api_registration_job_t":
        job = new ApiRegistrationJob();
        break;
      // Referencing the job's own TAG constant keeps this case and the scheduling tag identical if
      // either changes.
      case LoadAppUserJob.TAG:
        job = new LoadAppUserJob();
        break;
      case "LoadTeamUserForTeamJob":
        job = new LoadTeamUserForTeamJob();
        break;
      case "LoadDefaultPenaltiesJob":
        job = new LoadDefaultPenaltiesJob();
        break;
      case "LoadPenaltiesJob":
        job = new LoadPenaltiesJob();
        break;
      // Shortened literals like this must stay exactly as the scheduling side writes them, or the
      // job is never created.
      case "SelectCurrentTeamUserJo":
        job = new SelectCurrentTeamUserJob();
        break;
      case "save_team_job_tag":
        job = new SaveTeamJob();
        break;
      case "CreateTeamUserJob":
        job = new CreateTeamUserJob();
        break;
      case "UpdateTeamUserRolesJob":
        job = new UpdateTeamUserRolesJob();
        break;
      case "RemoveTeamUserJob":
        job = new RemoveTeamUserJob();
        break;
      // This tag creates RequestAuthTokenForCredentialsJob even though the literal reads
      // differently from the class name.
      case "RequestAuthTokenForUs":
        job = new RequestAuthTokenForCredentialsJob();
        break;
      case "req_new_password":
        job = new RequestNewPasswordJob();
        break;
      case "UpdateAppUserJob":
        job = new UpdateAppUserJob();
        break;
      case "UpdatePushActivation":
        job = new UpdatePushActivationJob();
        break;
      case "LoadNewsJob":
        job = new LoadNewsJob();
        break;
      case "DeleteAppUserJob":
        job = new DeleteAppUserJob();
        break;
      case "UpdateTeamUserJob":
        job = new UpdateTeamUserJob();
        break;
      case "UpdateTeamUserStatusJob":
        job = new UpdateTeamUserStatusJob();
        break;
      // LoadInitialDataJob and LoadTransactionCategoriesJob also switch on their own TAG
      // constants, so their scheduling tags and dispatch cannot drift apart.
      case LoadInitialDataJob.TAG:
        job = new LoadInitialDataJob();
        break;
      case LoadTransactionCategoriesJob.TAG:
        job = new LoadTransactionCategoriesJob();
        break;
      case "load_appointment_tag":
        job = new LoadAppointmentsJob();
        break;
      case "create_appointment_job":
        job = new CreateOrEditAppointmentJob();
        break;
      case "AddStatisticJob":
        job = new AddStatisticJob();
        break;
      case "DeleteStatisticJob":
        job = new DeleteStatisticJob();
        break;
      case "LoadStatisticsListJob":
        job = new LoadStatisticsListJob();
        break;
      case "LdTeamUserStatisticsJob":
        job = new LoadTeamUserStatisticsJob();
        break;
      case "UpdTeamUserStatisticJob":
        job = new UpdateTeamUserStatisticJob();
        break;
      case "send_appointment_answer":
        job = new SendAppointmentAnswerJob();
        break;

      // This tag creates LoadBetGameJob, so searching for the class name will not find its
      // scheduling tag.
      case "load_all_match_days_job_tag":
        job = new LoadBetGameJob();
        break;
      case "LoadPollsJob":
        job = new LoadPollsJob();
        break;
      case "SendNewMessageToTeamMem":
        job = new SendNewMessageToTeamMembersJob();
        break;

      case "load_match_day_ranking_job_tag":
        job = new LoadMatchDayRankingJob();
        break;
      // The literal here is an abbreviated form that must equal the tag
      // LoadBetsForMatchDayAndUserJob is scheduled with.
      case "load_bet_for_mtch_n_day":
        job = new LoadBetsForMatchDayAndUserJob();
        break;

      case "load_all_bet_for_match":
        job = new LoadAllBetsForMatchJob();
        break;

      case "LoadTeamStatisticsJob":
        job = new LoadTeamStatisticsJob();
        break;

      case "LoadContestJob":
        job = new LoadContestJob();
        break;
      case "EnterContestJob":
        job = new EnterContestJob();
        break;

      case "DeleteTransactionJob":
        job = new DeleteTransactionJob();
        break;
      // Snake-case tags like this one sit alongside class-name tags; both forms work, as only
      // exact equality matters.
      case "load_transaction_tag":
        job = new LoadTransactionJob();
        break;
      // Returning null means no job exists for the tag; the only other effect is the warning log.
      default:
        Log.w(TAG, String.format("%s was not found.", tag));
        job = null;
        break;
    }
    return job;
  }
}
