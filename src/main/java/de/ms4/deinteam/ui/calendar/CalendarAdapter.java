/*
 * Adapts a DBFlow cursor of appointments to a sticky-headers list and turns taps on a row into
 * answer dialogs, calendar inserts, deletions or the edit screen. Each row's views sit in a
 * ViewHolder kept as the row's tag, and every bind stores the row's appointment and the current
 * team user's answer on it, so the click handler acts on what the row shows now. Answering runs
 * showAnswerDialog, then sendAnswer, then SendAppointmentAnswerJob, and the progress stays shown
 * until onSentAppointmentAnswerEvent runs. That method has no @Subscribe, so it only runs when it
 * is called with the event. Deletion runs confirmDelete, then delete, which posts
 * DeleteAppointmentEvent and schedules the HTTP job.
 */
package de.ms4.deinteam.ui.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Address;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.calendar.AppointmentAnswer;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.calendar.DeleteAppointmentEvent;
import de.ms4.deinteam.event.calendar.SentAppointmentAnswerEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.calendar.SendAppointmentAnswerJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.base.IProgressDisplay;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Lists appointments in the order of their cursor (by start, then end), one row each, under a
 * sticky header per month. A row shows the appointment and the current team user's answer; it
 * offers answering, adding the appointment to the phone's calendar and, to those who may edit,
 * deleting it. A tap on a row opens the appointment (read-only for those who may not edit).
 */
public class CalendarAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = CalendarAdapter.class.getSimpleName();

    private final Context context;
    private final FlowCursorList<Appointment> appointments;
    private final IProgressDisplay progressDisplay;
    private final boolean mayEdit;
    /**
     * The current team user, whose answers the rows show and send.
     */
    private final long teamUserId;
    /**
     * Pattern of the sticky headers: the full month name followed by the year, in the device's
     * default locale.
     */
    private final DateFormat headerFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    /**
     * @param context         an activity: dialogs and snackbars need one
     * @param appointments    the appointments, in display order
     * @param progressDisplay shows progress while an answer is sent
     * @param mayEdit         whether the user may edit and delete appointments
     */
    public CalendarAdapter(Context context, FlowCursorList<Appointment> appointments, IProgressDisplay progressDisplay, boolean mayEdit) {
        this.context = context;
        this.appointments = appointments;
        this.progressDisplay = progressDisplay;
        this.mayEdit = mayEdit;
        // Read once, when the adapter is built; a team switched later is not seen by this adapter,
        // whose rows keep showing and sending answers for this id.
        this.teamUserId = CurrentUserState.getInstance(context).getTeamUserId();
    }

    @Override
    public int getCount() {
        // With no cursor the list is empty.
        return appointments == null ? 0 : appointments.getCount();
    }

    @Override
    public Appointment getItem(int position) {
        return appointments.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        Appointment appointment = getItem(position);
        // Falls back to the position when the cursor yields no model there, so the list still gets
        // an id.
        return appointment == null ? position : appointment.getId();
    }

    /**
     * Re-runs the query, so the rows show what is stored now. Callers notify the list afterwards.
     */
    public void refresh() {
        // Only the cursor is re-queried; the list redraws when the caller notifies it.
        appointments.refresh();
    }

    /**
     * Stores an answer the backend accepted, so its row shows it, and ends the progress shown
     * while it was sent. Failures are reported by the screen that holds this adapter.
     */
    public void onSentAppointmentAnswerEvent(SentAppointmentAnswerEvent event) {
        if (event.success) {
            // Reloads the stored answer by the event's id; when none is stored, nothing is saved,
            // but the rows are still rebound.
            AppointmentAnswer answer = AppointmentAnswer.fromDb(event.answerId);
            if (answer != null) {
                answer.setAnswerType(event.answerType);
                answer.setText(event.text);
                answer.save(false);
            }
            // Rebinds every visible row, so the accepted answer's label, comment and colour
            // appear.
            notifyDataSetChanged();
        }
        // Runs after a failed send too, so the progress that sendAnswer started always ends once
        // the event arrives.
        progressDisplay.removeProgress();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled header view; otherwise inflates one that is not attached yet, because
        // the list attaches it.
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.header_calendar_list, parent, false));
        Date date = getDate(getItem(position));
        // Appointments with neither a start nor a date get a blank header.
        header.setText(date == null ? "" : headerFormat.format(date));
        return header;
    }

    /**
     * Appointments of the same month share a header.
     */
    @Override
    public long getHeaderId(int position) {
        // Must agree with the header text, since the list draws one header for each run of equal
        // ids.
        Date date = getDate(getItem(position));
        if (date == null) {
            // All undated appointments share this id, and so one blank header.
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month count since year zero: for year Y and zero-based month M it is 12Y + M, so
        // December (12Y + 11) and the next January (12(Y+1) + 0 = 12Y + 12) are one apart, and ids
        // rise with the cursor's order.
        return calendar.get(Calendar.YEAR) * 12L + calendar.get(Calendar.MONTH);
    }

    /**
     * The start, or the appointment's date when it has none.
     */
    private static Date getDate(Appointment appointment) {
        if (appointment == null) {
            return null;
        }
        // The start wins; the date is used only when the start is null.
        return appointment.getStart() != null ? appointment.getStart() : appointment.getDate();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row builds its holder, and the holder tags the row; a recycled row gives its
        // holder back through that tag.
        if (convertView == null) {
            holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItem(position));
        return holder.itemView;
    }

    private void bindView(ViewHolder holder, final Appointment appointment) {
        // The click handler reads this field, so a recycled row acts on its new appointment.
        holder.appointment = appointment;
        Date start = getDate(appointment);
        holder.weekday.setText(start == null ? "" : UIUtil.toWeekday(start));
        holder.date.setText(UIUtil.toDateString(context, start));
        // An all-day appointment shows a label instead of times.
        if (appointment.getFullTime()) {
            holder.time.setText(R.string.calendar_all_day);
        } else if (appointment.getEnd() != null) {
            holder.time.setText(context.getString(R.string.format_time_range,
                    UIUtil.toTimeString(context, start), UIUtil.toTimeString(context, appointment.getEnd())));
        } else {
            holder.time.setText(UIUtil.toTimeString(context, start));
        }
        holder.type.setText(appointment.getEventString(context));
        // Trimmed so that text which is only whitespace hides the view in setText.
        setText(holder.description, appointment.getDescription(context).trim());
        setText(holder.additionalInfo, appointment.getAdditionalInfo(context).trim());
        Address address = appointment.getAddress();
        // No address hides the address line.
        setText(holder.address, address == null ? null : address.toString());

        // Only invited users have an answer to give.
        AppointmentAnswer answer = appointment.getAppointmentAnswer(teamUserId);
        // Kept for the answer dialog, which prefills the comment and sends the answer's id.
        holder.answer = answer;
        holder.answerContainer.setVisibility(answer == null ? View.GONE : View.VISIBLE);
        if (answer != null) {
            String label = context.getString(getAnswerLabel(answer.getAnswerType()));
            // A null or empty comment shows just the label; otherwise the template joins the label
            // and the comment.
            holder.answerView.setText(answer.getText() == null || answer.getText().isEmpty() ? label
                    : context.getString(R.string.template_answer_with_text, label, answer.getText()));
            holder.answerView.setTextColor(UIUtil.getColor(context, getAnswerColor(answer.getAnswerType())));
        }
        // Users who may not edit get no delete button; its click listener stays set but cannot be
        // reached.
        holder.delete.setVisibility(mayEdit ? View.VISIBLE : View.GONE);
    }

    private static void setText(TextView textView, String text) {
        textView.setText(text);
        // Null or empty text hides the view, so an empty line takes no space in the row.
        textView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * @return the label of an answer type; an unknown type counts as tentative
     */
    static int getAnswerLabel(String answerType) {
        // Checked as accepted, then declined; any other string, null included, falls to tentative.
        return AppointmentAnswer.TYPE_ACCEPTED.equals(answerType) ? R.string.answer_accepted
                : AppointmentAnswer.TYPE_DECLINED.equals(answerType) ? R.string.answer_declined
                : R.string.answer_tentative;
    }

    /**
     * @return the colour of an answer type; an unknown type counts as tentative
     */
    static int getAnswerColor(String answerType) {
        // Uses the same order as getAnswerLabel, so a row's label and colour always agree.
        return AppointmentAnswer.TYPE_ACCEPTED.equals(answerType) ? R.color.answer_accepted
                : AppointmentAnswer.TYPE_DECLINED.equals(answerType) ? R.color.answer_declined
                : R.color.answer_tentative;
    }

    /**
     * Asks for an optional comment, prefilled with the current one, then sends the answer.
     */
    private void showAnswerDialog(final Appointment appointment, final AppointmentAnswer answer, final String answerType) {
        // The answer must not be null, because its text prefills the field and its id is sent; the
        // holder has one only for invited users.
        final EditText comment = new EditText(context);
        comment.setHint(R.string.hint_answer_comment);
        comment.setText(answer.getText());
        new AlertDialog.Builder(context)
                .setTitle(getAnswerLabel(answerType))
                .setView(comment)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The comment is read when OK is pressed, so the user's edits are sent;
                        // Cancel sends nothing.
                        sendAnswer(appointment, answer, answerType, comment.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void sendAnswer(Appointment appointment, AppointmentAnswer answer, String answerType, String text) {
        // Without a network nothing is sent and no progress is shown; the cast needs the context
        // to be an activity.
        if (!ConnectionHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
        } else {
            // Ended by onSentAppointmentAnswerEvent, or by the screen on failure.
            progressDisplay.showProgress();
            // Sends the existing answer's id with the new type and comment, for the current team
            // user.
            SendAppointmentAnswerJob.schedule(answer.getId(), appointment.getId(), teamUserId, answerType, text);
        }
    }

    private void confirmDelete(final Appointment appointment) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.delete_appointment_confirmation)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(appointment);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Sends the deletion; the calendar shows progress and reloads when the backend has answered.
     */
    private void delete(Appointment appointment) {
        // Without a network nothing is posted or scheduled.
        if (!ConnectionHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            // The backend gets the current team's id and the appointment's id as JSON fields.
            body.put("teamId", CurrentUserState.getInstance(context).getTeamId());
            body.put("appointmentId", appointment.getId());
            // Posted only after both fields are put, so listeners hear of a deletion only when its
            // request is scheduled too.
            EventBus.getDefault().post(new DeleteAppointmentEvent(appointment));
            HttpJob.DELETE_APPOINTMENT.schedule(body);
        } catch (JSONException e) {
            // On a JSON failure the deletion is only logged; no event is posted and no job is
            // scheduled.
            Log.e(TAG, "Unable to delete appointment.", e);
        }
    }

    /**
     * Holds a row's views and the appointment and answer it shows; kept as the row's tag.
     */
    private class ViewHolder implements View.OnClickListener {
        private final View itemView;
        private final TextView weekday;
        private final TextView date;
        private final TextView time;
        private final TextView type;
        private final TextView description;
        private final TextView additionalInfo;
        private final TextView address;
        private final View answerContainer;
        private final TextView answerView;
        private final View delete;
        private Appointment appointment;
        private AppointmentAnswer answer;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
            weekday = (TextView) itemView.findViewById(R.id.calendar_item_weekday);
            date = (TextView) itemView.findViewById(R.id.calendar_item_date);
            time = (TextView) itemView.findViewById(R.id.calendar_item_time);
            type = (TextView) itemView.findViewById(R.id.calendar_item_type);
            description = (TextView) itemView.findViewById(R.id.calendar_item_description);
            additionalInfo = (TextView) itemView.findViewById(R.id.calendar_item_additional_info);
            address = (TextView) itemView.findViewById(R.id.calendar_item_address);
            answerContainer = itemView.findViewById(R.id.calendar_item_answer_container);
            answerView = (TextView) itemView.findViewById(R.id.calendar_item_answer);
            delete = itemView.findViewById(R.id.calendar_item_delete);
            // A tap on the row itself has no id among the cases below, so it falls to the default
            // branch and opens the edit screen.
            itemView.setOnClickListener(this);
            itemView.findViewById(R.id.calendar_item_accept).setOnClickListener(this);
            itemView.findViewById(R.id.calendar_item_decline).setOnClickListener(this);
            itemView.findViewById(R.id.calendar_item_tentative).setOnClickListener(this);
            itemView.findViewById(R.id.calendar_item_add_to_calendar).setOnClickListener(this);
            delete.setOnClickListener(this);
            // Lets getView get this holder back from a recycled row.
            itemView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            // Every listener of the row leads here; the clicked view's id picks the action.
            switch (v.getId()) {
                case R.id.calendar_item_accept:
                    showAnswerDialog(appointment, answer, AppointmentAnswer.TYPE_ACCEPTED);
                    break;
                case R.id.calendar_item_decline:
                    showAnswerDialog(appointment, answer, AppointmentAnswer.TYPE_DECLINED);
                    break;
                case R.id.calendar_item_tentative:
                    showAnswerDialog(appointment, answer, AppointmentAnswer.TYPE_TENTATIVE);
                    break;
                case R.id.calendar_item_add_to_calendar:
                    // Hands the appointment to a calendar app through the intent the appointment
                    // builds.
                    context.startActivity(appointment.getInsertIntent(context));
                    break;
                case R.id.calendar_item_delete:
                    confirmDelete(appointment);
                    break;
                default:
                    Intent intent = new Intent(context, CreateOrEditAppointmentActivity.class);
                    // The extras name the appointment to edit by its id.
                    intent.putExtras(CreateOrEditAppointmentFragment.getEditIntent(appointment.getId()));
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
