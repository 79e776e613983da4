/*
 * Binds penalties from a database cursor list into rows that show the amount, description, member
 * name and avatar, creation date and a status of open, paid or disabled. The constructor listens
 * for cursor refreshes and swaps in the new list, which redraws every row. Each bound row gets a
 * tap listener that opens the edit screen. For members allowed to add penalties, rows whose
 * penalty has no cleared date also get a long-press listener that reveals an action overlay. The
 * overlay can mark a penalty cleared through a scheduled update job or delete it with a direct
 * post, and both then announce the change on the EventBus.
 */
package de.ms4.deinteam.ui.journal.penalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.api.PostService;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.penalty.CheckPenaltyEvent;
import de.ms4.deinteam.event.penalty.DeletePenaltyEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.util.Format;
import de.ms4.deinteam.util.body.UpdatePenalty;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PenaltyRecyclerViewAdapter extends RecyclerView.Adapter<PenaltyRecyclerViewAdapter.ViewHolder> {

    // Used as the cleared date of penalties that have not been cleared yet
    public final static Date START_OF_UNIX_TIME = new Date(0);

    /**
     * Handler created on the constructing thread and passed to ImageHelper for each avatar load.
     */
    private final Handler handler;
    private final Context context;
    private final boolean isAllowedToAddPenalty;
    /**
     * Not final because a cursor refresh replaces it; every count, bind and id lookup reads
     * whichever list is current.
     */
    private FlowCursorList<Penalty> penalties;
    /**
     * Team id used only by the delete request; a value of zero or less means no delete request is
     * sent.
     */
    private long teamId;
    /**
     * Status labels are resolved from resources once, so binding a row does not look them up
     * again.
     */
    private final String openString;
    private final String payedString;
    private final String disabledString;


    public PenaltyRecyclerViewAdapter(Context context, FlowCursorList<Penalty> penalties, long teamId,boolean isAllowedToAddPenalty) {
        handler = new Handler();
        this.context = context;
        this.penalties = penalties;
        this.isAllowedToAddPenalty = isAllowedToAddPenalty;
        this.teamId = teamId;
        openString = context.getString(R.string.open);
        payedString = context.getString(R.string.payed);
        disabledString = context.getString(R.string.disabled);

        // The refresh check lets an empty list through, since it has no first item to test.
        // Otherwise it swaps in a list only if its first item is a Penalty.
        this.penalties.addOnCursorRefreshListener(new FlowCursorList.OnCursorRefreshListener() {
            @Override
            public void onCursorRefreshed(FlowCursorList cursorList) {
                // only swap in lists that hold penalties
                if(cursorList.getCount() == 0 || cursorList.getItem(0L) instanceof Penalty) {
                    swapFlowCursorList(cursorList);
                }
            }
        });
    }

    /**
     * Rebinds every row, since no per-item change information is kept.
     */
    private void swapFlowCursorList(FlowCursorList<Penalty> cursorList) {
        this.penalties = cursorList;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_transaction_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows at positions at or beyond the current count are left as they are.
        if (penalties.getCount() > position) {
            final Penalty penalty = penalties.getItem(position);

            // Stays empty when the penalty has no associated team user.
            String nick = "";

            TeamUserForTeam teamUser = penalty.getAssociatedTeamUser();
            if (teamUser != null) {
                nick = UIUtil.printName(context.getApplicationContext(), teamUser.getName());
                ImageHelper.setImage(handler, context.getApplicationContext(), holder.imageView, teamUser, R.drawable.ic_avatar_placeholder_plain_dark);
            }

            holder.mItem = penalty;
            final CharSequence amount;
            // Money amounts are formatted as euros, while other amounts go through Format.natural
            // together with the penalty's type.
            if (penalty.isFinancialAmount()) {
                amount = Format.euro(penalty.getAmount().floatValue());
            } else {
                amount = Format.natural(penalty.getAmount(), penalty.getType());
            }
            holder.amountView.setText(amount);
            holder.itemTextView.setText(penalty.getDescription());

            holder.usernameView.setText(nick);
            // Example: a null cleared date becomes epoch 0, which is not after itself, so the row
            // reads open, while any later date reads paid. A disabled penalty shows the disabled
            // label whatever its date.
            final Date dateCleared = penalty.getDateCleared() == null ? START_OF_UNIX_TIME : penalty.getDateCleared();
            if (penalty.isDisabled() != null && penalty.isDisabled()) {
                holder.categoryView.setText(disabledString);
            }else{
                holder.categoryView.setText(dateCleared.after(START_OF_UNIX_TIME) ? payedString : openString);
            }

            holder.dateView.setText(Format.date(context, penalty.getDateCreated()));
            holder.mView.setOnClickListener(new OnItemClickListener(penalty, context));

            // Long press is offered only to members allowed to add penalties, and only while the
            // cleared date is still epoch 0. Otherwise the listener is removed, so a recycled row
            // does not keep one from an earlier penalty.
            if (isAllowedToAddPenalty && dateCleared.getTime() == 0) {
                holder.mView.setOnLongClickListener(new OnLongClickListener(penalty, context, teamId));
            } else {
                holder.mView.setOnLongClickListener(null);
            }

            // The disabled marker checks the isCleared flag, not the cleared date used for the
            // label above.
            if(penalty.isDisabled() != null && penalty.isDisabled() && !penalty.isCleared()){
                holder.disabledView.setVisibility(View.VISIBLE);
            }else{
                holder.disabledView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for positions past the end instead of reading the cursor.
        return penalties.getCount() > position ? penalties.getItem(position).getId() : 0;
    }

    @Override
    public int getItemCount() {
        return penalties.getCount();
    }

    /**
     * Looks up the row's child views once when the row is created; onBindViewHolder sets mItem to
     * the bound penalty.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView amountView;
        public final TextView itemTextView;
        public final TextView categoryView;
        public final TextView usernameView;
        public final TextView dateView;
        public final ImageView imageView;
        public final View disabledView;
        public Penalty mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            amountView = (TextView) view.findViewById(R.id.transaction_list_item_amount);
            itemTextView = (TextView) view.findViewById(R.id.transaction_list_item_text);
            categoryView = (TextView) view.findViewById(R.id.transaction_list_item_category);
            usernameView = (TextView) view.findViewById(R.id.transaction_list_item_username);
            dateView = (TextView) view.findViewById(R.id.transaction_list_item_date);
            imageView = (ImageView) view.findViewById(R.id.transaction_list_item_icon);
            disabledView = view.findViewById(R.id.item_disabled);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + amountView.getText() + "'";
        }

    }

    /**
     * Holds the penalty, context and team id of the row it was attached to, and each bind creates
     * a fresh listener.
     */
    private static class OnLongClickListener implements View.OnLongClickListener {

        private final String TAG = getClass().getSimpleName();
        private final Penalty penalty;
        private final Context context;
        private final long teamId;

        public OnLongClickListener(Penalty penalty, Context context, long teamId) {
            this.penalty = penalty;
            this.context = context;
            this.teamId = teamId;
        }

        @Override
        public boolean onLongClick(final View v) {
            // The overlay is found inside the long-pressed row. It takes focus so that it hides
            // again when focus later leaves it.
            final View overlay = v.findViewById(R.id.action_overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.requestFocus();

            overlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        v.setVisibility(View.GONE);
                    }
                }
            });

            final View firstActionView = overlay.findViewById(R.id.first_action);
            // Set visible here because it hides itself after a click, like the delete action.
            firstActionView.setVisibility(View.VISIBLE);
            // A tap hides both the overlay and this action before sending the update.
            firstActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlay.setVisibility(View.GONE);
                    firstActionView.setVisibility(View.GONE);
                    checkPenalty();
                }
            });

            // The delete action is made visible only for penalties whose isCleared flag is false.
            if (!penalty.isCleared()) {
                final View deleteActionView = overlay.findViewById(R.id.second_action);
                deleteActionView.setVisibility(View.VISIBLE);
                deleteActionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        overlay.setVisibility(View.GONE);
                        deleteActionView.setVisibility(View.GONE);
                        deletePenalty();
                    }
                });
            }

            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }

        /**
         * Marks the penalty cleared by scheduling an update that repeats all of its current fields
         * with isCleared set to true. The team id comes from CurrentUserState, not from the
         * adapter. A penalty without an associated team user sends no teamUserId. This needs an
         * Activity context for the snackbar.
         */
        private void checkPenalty() {
            // Without a network only a snackbar is shown, and nothing is scheduled or posted.
            if (!ConnectionHelper.isNetworkAvailable(context)) {
                SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
            } else {
                CurrentUserState currentUserState = CurrentUserState.getInstance(context);
                final UpdatePenalty updatePenalty = new UpdatePenalty();
                updatePenalty.penaltyId(penalty.getId());
                updatePenalty.teamId(currentUserState.getTeamId());
                if (penalty.getAssociatedTeamUser() != null) {
                    updatePenalty.teamUserId(penalty.getAssociatedTeamUser().getId());
                }
                updatePenalty.isCleared(true);
                updatePenalty.amount(penalty.getAmount().floatValue());
                updatePenalty.description(penalty.getDescription());
                updatePenalty.isFinancialAmount(penalty.isFinancialAmount());
                updatePenalty.type(penalty.getType());

                // The update is queued as a job, and CheckPenaltyEvent is posted at once, before
                // the server has answered.
                HttpJob.UPDATE_PENALTY.schedule(updatePenalty);
                EventBus.getDefault().post(new CheckPenaltyEvent());
            }
        }

        /**
         * Deletes the penalty by posting its team and penalty ids to the delete path. With a team
         * id of zero or less nothing is sent, but DeletePenaltyEvent, which carries the penalty
         * itself, is still posted. Without a network only the snackbar appears.
         */
        private void deletePenalty() {
            if (!ConnectionHelper.isNetworkAvailable(context)) {
                SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);
            } else {
                JSONObject jsonObject = new JSONObject();
                if (teamId > 0) {
                    try {
                        jsonObject.put("teamId", teamId);
                        jsonObject.put("penaltyId", penalty.getId());
                    } catch (JSONException e) {
                        Log.e(TAG, "Unable to parse.", e);
                    }
                    PostService.sendPost(context, HttpJob.DELETE_PENALTY.path, jsonObject.toString());
                }
                EventBus.getDefault().post(new DeletePenaltyEvent(penalty));
            }
        }
    }


    /**
     * Opens the create-or-edit screen for the tapped penalty and passes its id as the penaltyId
     * extra.
     */
    private static class OnItemClickListener implements View.OnClickListener {

        private final Penalty penalty;
        private final Context context;

        public OnItemClickListener(Penalty penalty, Context context) {
            this.penalty = penalty;
            this.context = context;
        }

        @Override
        public void onClick(View v) {
            // A tap while the row's action overlay is visible is ignored rather than opening the
            // editor.
            if (!isInEditMode(v)) {
                Intent intent = new Intent(context, CreateOrEditPenaltyActivity.class);
                intent.putExtra("penaltyId", penalty.getId());
                context.startActivity(intent);
            }
        }

        private boolean isInEditMode(View v) {
            return (v.findViewById(R.id.action_overlay).getVisibility() == View.VISIBLE);
        }
    }

}
