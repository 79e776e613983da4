/*
 * Backs a ListView of team polls with a DBFlow cursor list. Each bind rebuilds the row's option
 * views from the poll's answers, checks the answers the current team user picked, and highlights
 * the options with the most votes. Checking an option reveals the submit button. Submitting, or
 * confirming the long-press delete overlay, schedules a "POSTJob" with a JSON body and posts a
 * PollChangedEvent. Overlays shown by long press are tracked in activeItemActionViews, and every
 * click or check change calls cancelItemAction first, so at most the overlays raised since then
 * stay visible.
 */
package de.ms4.deinteam.ui.team.poll;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.poll.PollAnswer;
import de.ms4.deinteam.domain.poll.UserPoll;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.poll.PollChangedEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.job.POSTJob;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollAdapter extends BaseAdapter {
    private static final String TAG = PollAdapter.class.getSimpleName();
    private final Context context;
    private final FlowCursorList<Poll> pollFlowCursorList;
    /**
     * When true, the poll header gets a long-press listener that reveals the delete overlay; when
     * false, a row can never show it.
     */
    private final boolean mayDelete;
    private final long teamId;
    private long currentTeamUserId;
    /**
     * Delete overlays made visible by a long press. cancelItemAction hides them and empties this
     * list.
     */
    private final List<View> activeItemActionViews = new ArrayList<>();

    public PollAdapter(Context context, FlowCursorList<Poll> polls, long teamId, long currentTeamUserId, boolean
            mayDelete) {
        this.context = context;
        this.pollFlowCursorList = polls;
        this.teamId = teamId;
        this.currentTeamUserId = currentTeamUserId;
        this.mayDelete = mayDelete;
    }

    @Override
    public int getCount() {
        // A null cursor list counts as zero rows, so an adapter built without data renders an
        // empty list instead of failing.
        return pollFlowCursorList == null ? 0 : pollFlowCursorList.getCount();
    }

    @Override
    public Poll getItem(int position) {
        return pollFlowCursorList.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the poll's database id, read from the cursor row again on each call.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PollViewHolder pollViewHolder;
        // Recycled rows carry their PollViewHolder as the view tag, set at the end of the holder's
        // constructor, so the cast recovers the holder without further lookups.
        if (convertView == null) {
            pollViewHolder = createViewHolder(parent);
        } else {
            pollViewHolder = (PollViewHolder) convertView.getTag();
        }
        bindView(pollViewHolder, position);

        return pollViewHolder.itemView;
    }

    private void bindView(PollViewHolder pollViewHolder, int position) {
        final Poll poll = getItem(position);
        String dateTimeString = UIUtil.toDateTimeString(context, poll.getDateCreated());
        String pollText = poll.getPollText().toUpperCase();
        String dueDateString = context.getString(R.string.poll_item_deadline_template, UIUtil.toDateTimeString
                (context, poll
                        .getValidTo()));

        final FlowCursorList<PollAnswer> pollAnswerFlowCursorList = poll.getPollAnswers();

        // This is null when the user has not voted yet; the block below then leaves the answer set
        // empty, so no checkbox starts checked.
        final UserPoll userPoll = poll.getUserPollForTeamUser(currentTeamUserId);
        pollViewHolder.setPoll(poll);
        // A recycled row may still show state from another poll, so the submit button and delete
        // overlay are reset. The overlay is also dropped from the active list so cancelItemAction
        // no longer tracks it.
        pollViewHolder.submitButton.setVisibility(View.GONE);
        pollViewHolder.deleteOverlayView.setVisibility(View.GONE);
        activeItemActionViews.remove(pollViewHolder.deleteOverlayView);
        pollViewHolder.dateCreated.setText(dateTimeString);
        pollViewHolder.topic.setText(pollText);
        pollViewHolder.deadline.setText(dueDateString);
        pollViewHolder.setUserPoll(userPoll);

        // Holds the ids of the answers the user chose; a null user poll, a null answer list or
        // null entries are skipped, so each case only shrinks the set.
        Set<Long> userPollAnswers = new HashSet<>();
        if (userPoll != null) {
            List<PollAnswer> pollAnswers = userPoll.getPollAnswers();
            if (pollAnswers != null) {
                for (PollAnswer pollAnswer : pollAnswers) {
                    if (pollAnswer != null) {
                        userPollAnswers.add(pollAnswer.getId());
                    }
                }
            }
        }
        long maxVoteCount = 0;
        // Voting is open only while the current time is strictly before validTo; at or after the
        // deadline both the checkbox and the row click are disabled.
        boolean pollActive = new Date().before(poll.getValidTo());
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Options are rebuilt from scratch on every bind, so option views and holders from the
        // previous poll in this row are discarded before new ones are added.
        pollViewHolder.clearOptions();
        for (int i = 0; i < pollAnswerFlowCursorList.getCount(); i++) {
            PollAnswer pollAnswer = pollAnswerFlowCursorList.getItem(i);
            View optionView = layoutInflater.inflate(R.layout.item_poll_option, pollViewHolder.optionsContainer, false);
            OptionViewHolder optionViewHolder = new OptionViewHolder(optionView, pollViewHolder, pollAnswer,
                    userPollAnswers);
            optionViewHolder.checkBox.setEnabled(pollActive);
            optionViewHolder.itemView.setEnabled(pollActive);

            pollViewHolder.addOption(optionViewHolder);
            // Tracks the highest count seen so far, e.g. counts 3, 5, 5 give 5, which
            // highlightTopAnswers then uses to mark both tied options.
            maxVoteCount = Math.max(maxVoteCount, optionViewHolder.voteCount);
        }

        highlightTopAnswers(pollViewHolder, maxVoteCount);

    }

    /**
     * Highlights every option whose count equals the maximum, so ties are all highlighted, and
     * nothing is highlighted when the maximum is 0. Padding is read before and restored after the
     * background change because setBackgroundResource can replace a view's padding with the
     * drawable's own.
     */
    private void highlightTopAnswers(PollViewHolder pollViewHolder, long maxVoteCount) {
        if (maxVoteCount > 0) {
            for (OptionViewHolder optionViewHolder : pollViewHolder.optionViewHolders) {
                if (optionViewHolder.voteCount == maxVoteCount) {
                    int paddingTop = optionViewHolder.optionTextView.getPaddingTop();
                    int paddingBottom = optionViewHolder.optionTextView.getPaddingBottom();
                    int paddingLeft = optionViewHolder.optionTextView.getPaddingLeft();
                    int paddingRight = optionViewHolder.optionTextView.getPaddingRight();
                    optionViewHolder.optionTextView.setBackgroundResource(R.drawable.poll_option_background_highlight);
                    optionViewHolder.optionTextView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }
    }

    private PollViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll, parent, false);
        return new PollViewHolder(view);
    }

    /**
     * Re-runs the cursor query and then redraws, so rows reflect database changes such as newly
     * loaded polls.
     */
    public void loadData() {
        pollFlowCursorList.refresh();
        notifyDataSetChanged();
    }


    /**
     * Hides every overlay revealed by a long press and forgets them; calling it with none active
     * does nothing.
     */
    public void cancelItemAction() {
        for (View view : activeItemActionViews) {
            view.setVisibility(View.GONE);
        }
        activeItemActionViews.clear();
    }

    /**
     * Ties one answer row to its PollAnswer and vote count. Both the row and its checkbox carry
     * this holder as their tag, so from() recovers it from either view, and their listeners are
     * the owning PollViewHolder.
     */
    private static class OptionViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView optionTextView;
        private final PollAnswer pollAnswer;
        private long voteCount;

        public OptionViewHolder(View optionView, PollViewHolder pollViewHolder, PollAnswer pollAnswer,
                                Set<Long> userPollAnswers) {
            super(optionView);
            optionView.setOnClickListener(pollViewHolder);
            this.pollAnswer = pollAnswer;

            optionTextView = (TextView) optionView.findViewById(R.id.item_poll_option_text);
            optionTextView.setText(pollAnswer.getPollText());

            final TextView optionVoteCountView = (TextView) optionView.findViewById(R.id.item_poll_option_vote_count);
            // Votes are counted once when the option is built; the displayed count and the
            // highlighting use this snapshot until the next bind.
            voteCount = pollAnswer.countVotes();
            optionVoteCountView.setText(String.format("%d", voteCount));

            checkBox = (CheckBox) optionView.findViewById(R.id.item_poll_option_checkbox);
            // The initial checked state is set before the listener is attached, so restoring the
            // user's earlier choice does not fire onCheckedChanged or reveal the submit button.
            checkBox.setChecked(userPollAnswers.contains(pollAnswer.getId()));
            checkBox.setOnCheckedChangeListener(pollViewHolder);
            checkBox.setTag(this);

            itemView.setTag(this);

        }

        static OptionViewHolder from(View view) {
            return (OptionViewHolder) view.getTag();
        }
    }

    /**
     * One poll row. It is the click listener for the submit button and every option row, and the
     * checked-change listener for every option checkbox, which lets it enforce single choice
     * across its options.
     */
    private class PollViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton
            .OnCheckedChangeListener {
        private final TextView dateCreated;
        private final TextView topic;
        private final View submitButton;
        private final ViewGroup optionsContainer;
        private final View deleteOverlayView;
        /**
         * Kept in the same order as the views in optionsContainer; clearOptions and addOption
         * change both together.
         */
        public List<OptionViewHolder> optionViewHolders = new ArrayList();
        private Poll poll;
        private final TextView deadline;

        public PollViewHolder(View itemView) {
            super(itemView);
            dateCreated = (TextView) itemView.findViewById(R.id.item_poll_date_created);
            topic = (TextView) itemView.findViewById(R.id.item_poll_topic);
            optionsContainer = (ViewGroup) itemView.findViewById(R.id.item_poll_options_container);
            submitButton = itemView.findViewById(R.id.item_poll_submit);
            submitButton.setVisibility(View.GONE);
            submitButton.setOnClickListener(this);
            deadline = (TextView) itemView.findViewById(R.id.item_poll_deadline);

            deleteOverlayView = itemView.findViewById(R.id.action_overlay);
            // Confirming the overlay hides it, and with a network available schedules a
            // DELETE_POLL request carrying teamId and pollId, then posts PollChangedEvent(true) so
            // the screen shows progress. Without a network only a snackbar appears; the cast
            // requires the adapter's context to be an Activity.
            deleteOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOverlayView.setVisibility(View.GONE);
                    activeItemActionViews.remove(deleteOverlayView);

                    if (!ConnectionHelper.isNetworkAvailable(context)) {
                        SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
                    } else {
                        JSONObject body = new JSONObject();
                        try {
                            body.put("teamId", teamId);
                            body.put("pollId", poll.getId());

                            // Runs within 20 to 100 ms, retries with a linear 50 ms backoff, and
                            // only when a connected network is available.
                            new JobRequest.Builder("POSTJob")
                                    .setExecutionWindow(20L, 100L)
                                    .setBackoffCriteria(50L, JobRequest.BackoffPolicy.LINEAR)
                                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                                    .setExtras(POSTJob.getExtras(HttpJob.DELETE_POLL.path, body.toString()))
                                    .build()
                                    .schedule();
                            EventBus.getDefault().post(new PollChangedEvent(true));
                        } catch (JSONException e) {
                            Log.e(TAG, "Unable to parse.", e);
                        }
                    }
                }
            });
            if (mayDelete) {
                itemView.findViewById(R.id.item_poll_head_container).setOnLongClickListener(new View
                        .OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        deleteOverlayView.setVisibility(View.VISIBLE);
                        activeItemActionViews.add(deleteOverlayView);
                        // Returning true consumes the long press, so no regular click follows it.
                        return true;
                    }
                });
            }

            itemView.setTag(this);

        }

        @Override
        public void onClick(View v) {
            cancelItemAction();
            switch (v.getId()) {
                case R.id.item_poll_submit:
                    if (!ConnectionHelper.isNetworkAvailable(context)) {
                        SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
                    } else {
                        JSONObject body = new JSONObject();
                        try {
                            JSONArray userPollAnswers = new JSONArray();
                            // Collects each checked option as {"pollAnswerId": id}; with nothing
                            // checked an empty array is still sent.
                            for (OptionViewHolder optionViewHolder : optionViewHolders) {
                                if (optionViewHolder.checkBox.isChecked()) {
                                    JSONObject answerJsonObject = new JSONObject();
                                    answerJsonObject.put("pollAnswerId", optionViewHolder.pollAnswer.getId());
                                    userPollAnswers.put(answerJsonObject);
                                }
                            }

                            body.put("teamId", teamId);
                            body.put("pollId", poll.getId());
                            body.put("userPollAnswers", userPollAnswers);
                            // Same job setup as delete but with a wider 20 to 1000 ms execution
                            // window.
                            new JobRequest.Builder("POSTJob")
                                    .setExecutionWindow(20L, 1000L)
                                    .setBackoffCriteria(50L, JobRequest.BackoffPolicy.LINEAR)
                                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                                    .setExtras(POSTJob.getExtras(HttpJob.CREATE_USER_POLL.path, body.toString()))
                                    .build()
                                    .schedule();
                            EventBus.getDefault().post(new PollChangedEvent(true));
                        } catch (JSONException e) {
                            Log.e(TAG, "Unable to parse.", e);
                        }
                        // These run even if building the JSON failed. The rebind that follows
                        // discards unsaved check states and shows the rows again from the cursor
                        // data.
                        submitButton.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                    break;
                default:
                    // Any other clicked view is an option row whose tag holds its
                    // OptionViewHolder; performClick toggles the checkbox, which then fires
                    // onCheckedChanged.
                    final OptionViewHolder optionViewHolder = OptionViewHolder.from(v);
                    optionViewHolder.checkBox.performClick();

                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            cancelItemAction();
            submitButton.setVisibility(View.VISIBLE);
            if (!poll.getIsMultipleChoice() && isChecked) {
                for (OptionViewHolder optionViewHolder : optionViewHolders) {
                    if (buttonView != optionViewHolder.checkBox) {
                        optionViewHolder.checkBox.setChecked(false);
                    }
                }
            }

        }

        public void clearOptions() {
            optionsContainer.removeAllViews();
            optionViewHolders.clear();
        }

        public void addOption(OptionViewHolder optionViewHolder) {
            optionViewHolders.add(optionViewHolder);
            optionsContainer.addView(optionViewHolder.itemView);
        }

        public void setUserPoll(UserPoll userPoll) {
        }

        public Poll getPoll() {
            return poll;
        }

        public void setPoll(Poll poll) {
            this.poll = poll;
        }
    }
}
