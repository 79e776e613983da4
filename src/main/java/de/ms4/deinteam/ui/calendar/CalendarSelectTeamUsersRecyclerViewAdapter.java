package de.ms4.deinteam.ui.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.job.calendar.SendAppointmentAnswerJob;
import de.ms4.deinteam.ui.selectuser.SelectTeamUsersRecyclerViewAdapter;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

/**
 * The team user picker of an appointment: besides the selection it shows each invited member's
 * answer. Admins choose who is invited; those who may edit the appointment change any member's
 * answer, every user his own. The fragment reports answers the backend refused.
 */
public class CalendarSelectTeamUsersRecyclerViewAdapter extends SelectTeamUsersRecyclerViewAdapter {

    private static final String TAG = CalendarSelectTeamUsersRecyclerViewAdapter.class.getSimpleName();

    /**
     * The answer types offered, in the order of R.array.appointment_answers.
     */
    private static final String[] ANSWER_TYPES = {
            AppointmentAnswer.TYPE_ACCEPTED, AppointmentAnswer.TYPE_DECLINED, AppointmentAnswer.TYPE_TENTATIVE};

    private final Context context;
    private final long teamUserId;
    private final CalendarSelectTeamUsersFragment fragment;
    /**
     * Answer types sent from this list, by answer id, shown until the calendar reloads.
     */
    private final LongSparseArray<String> sentAnswerTypes = new LongSparseArray<>();
    private Appointment appointment;
    private boolean mayEdit;
    private boolean isAdmin;

    /**
     * @param context    the context
     * @param teamUsers  the team's users
     * @param teamUserId the current team user
     * @param fragment   the fragment showing this list
     */
    public CalendarSelectTeamUsersRecyclerViewAdapter(Context context, FlowCursorList<TeamUserForTeam> teamUsers, long teamUserId, CalendarSelectTeamUsersFragment fragment) {
        super(context, teamUsers);
        this.context = context;
        this.teamUserId = teamUserId;
        this.fragment = fragment;
    }

    /**
     * @param appointment the appointment whose answers are shown, null while creating one
     */
    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    /**
     * @param mayEdit whether the user may change other members' answers
     */
    public void setMayEdit(boolean mayEdit) {
        this.mayEdit = mayEdit;
    }

    /**
     * @param isAdmin whether the user may choose who is invited
     */
    public void setIsAdmin(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.teamUserSelectedCheckBox.setEnabled(isAdmin);
        if (!isAdmin) {
            holder.mView.setOnClickListener(null);
            holder.mView.setClickable(false);
        }

        TextView answerView = (TextView) holder.mView.findViewById(R.id.select_teamuser_answer);
        final AppointmentAnswer answer = appointment == null ? null : appointment.getAppointmentAnswer(holder.mItem.getId());
        if (answer == null) {
            answerView.setVisibility(View.GONE);
        } else {
            String answerType = sentAnswerTypes.get(answer.getId(), answer.getAnswerType());
            answerView.setVisibility(View.VISIBLE);
            answerView.setText(CalendarAdapter.getAnswerLabel(answerType));
            answerView.setTextColor(UIUtil.getColor(context, CalendarAdapter.getAnswerColor(answerType)));
            final boolean mayAnswer = mayEdit || answer.getTeamUserId() == teamUserId;
            answerView.setOnClickListener(!mayAnswer ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAnswerDialog(answer, holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Offers the answer types; the chosen one is sent with the answer's comment and shown at once.
     */
    private void showAnswerDialog(final AppointmentAnswer answer, final int position) {
        new AlertDialog.Builder(context)
                .setItems(R.array.appointment_answers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!ConnectionHelper.isNetworkAvailable(context)) {
                            SnackbarUtil.showSnackbar(fragment.getActivity(), R.string.snackbar_missing_connection);
                        } else {
                            SendAppointmentAnswerJob.schedule(answer.getId(), appointment.getId(), answer.getTeamUserId(),
                                    ANSWER_TYPES[which], answer.getText() == null ? "" : answer.getText());
                            sentAnswerTypes.put(answer.getId(), ANSWER_TYPES[which]);
                            notifyItemChanged(position);
                        }
                    }
                })
                .show();
    }
}
