/*
 * Binds a DBFlow cursor list of Transaction rows to RecyclerView items, showing amount, text,
 * member name and avatar, paid-on or open status and creation date. When the cursor list
 * refreshes, its listener swaps in the new list and redraws every row. A tap opens
 * CreateTransactionActivity for that row. If the adapter was built with permission to add
 * transactions, a long tap reveals an overlay. Its actions post a pending event, then schedule a
 * background job that marks the transaction paid or deletes it.
 */
package de.ms4.deinteam.ui.journal.transactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.transaction.CheckTransactionEvent;
import de.ms4.deinteam.event.transaction.DeleteTransactionEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.util.Format;
import de.ms4.deinteam.util.body.CheckTransaction;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TransactionRecyclerViewAdapter extends RecyclerView.Adapter<TransactionRecyclerViewAdapter.ViewHolder> {


    /**
     * Paid-on dates that are not after this epoch instant count as unpaid, so both a null date and
     * a date of 0 ms show the open text.
     */
    public static final Date START_OF_UNIX_TIME = new Date(0);
    /**
     * Created with the adapter and handed to ImageHelper for avatar loading; it is bound to the
     * looper of the thread that constructs the adapter.
     */
    private final Handler handler = new Handler();
    private final Context context;
    private final boolean isAllowedToAddTransactions;
    private final String payedOnTemplate;
    private final String openString;
    private FlowCursorList transactions;
    /**
     * Used only for the delete job's extras; it stays 0 when no cursor list is given.
     */
    private long teamId;

    public TransactionRecyclerViewAdapter(final FlowCursorList transactions, final long teamId,
                                          final Context context,
                                          final boolean isAllowedToAddTransactions) {
        this.context = context;
        this.isAllowedToAddTransactions = isAllowedToAddTransactions;
        this.payedOnTemplate = context.getString(R.string.template_payed_on);
        this.openString = context.getString(R.string.open);
        // The refresh listener and the team id are only set up when a list is given.
        if (transactions != null) {
            this.transactions = transactions;
            this.teamId = teamId;
            this.transactions.addOnCursorRefreshListener(new FlowCursorList.OnCursorRefreshListener() {
                @Override
                public void onCursorRefreshed(final FlowCursorList cursorList) {
                    swapFlowCursorList(cursorList);
                }
            });
        }
    }

    /**
     * Replaces the held list with the refreshed one and redraws all rows at once instead of
     * reporting per-row changes.
     */
    private void swapFlowCursorList(final FlowCursorList cursorList) {
        this.transactions = cursorList;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_transaction_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Recycled item views may still show the action overlay from an earlier long tap, so it is
        // hidden before the view is rebound.
        holder.mView.findViewById(R.id.action_overlay).setVisibility(View.GONE);
        // Positions at or past the cursor count leave the view untouched.
        if (this.transactions.getCount() > position) {
            final Transaction transaction = (Transaction) this.transactions.getItem(position);
            // Stays empty when the transaction has no team user, which goes with the placeholder
            // avatar below.
            String name = "";
            final TeamUserForTeam teamUser = transaction.getTeamUser();

            if (teamUser != null) {
                name = UIUtil.printName(this.context, teamUser.getName());
                ImageHelper.setImage(this.handler, this.context, holder.imageView, teamUser, R.drawable.ic_avatar_placeholder_plain_dark);

            } else {
                holder.imageView.setImageResource(R.drawable.ic_avatar_placeholder_plain_dark);
            }
            holder.mItem = transaction;
            // The amount is narrowed to float before it is formatted as euros.
            holder.amountView.setText(Format.euro(transaction.getAmount().floatValue()));
            holder.itemTextView.setText(transaction.getText());
            holder.usernameView.setText(name);
            // Example: a payedOn of 1 ms after the epoch shows the filled-in paid-on template,
            // while null or new Date(0) shows the open string.
            holder.categoryView.setText(transaction.getPayedOn() != null && transaction.getPayedOn().after(START_OF_UNIX_TIME) ?
                    String.format(this.payedOnTemplate, Format.date(this.context, transaction.getPayedOn()))
                    : openString);
            holder.dateView.setText(Format.date(this.context, transaction.getDateCreated()));

            // Listeners are replaced on every bind so that they capture the transaction now shown
            // in this view, not one from an earlier binding.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // While the overlay is visible the tap is ignored, so the user can choose an
                    // overlay action instead of opening the editor.
                    if (!isInEditMode(v)) {
                        final Intent intent = new Intent(TransactionRecyclerViewAdapter.this.context, CreateTransactionActivity.class);
                        // The editor receives the row's id under the key transactionId.
                        intent.putExtra("transactionId", transaction.getId());
                        TransactionRecyclerViewAdapter.this.context.startActivity(intent);
                    }
                }
            });

            if (this.isAllowedToAddTransactions) {
                // Same rule as the status text: only a paid-on time above 0 ms counts as paid.
                final boolean payed = transaction.getPayedOn() != null && transaction.getPayedOn().getTime() > 0L;
                holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        final View overlay = v.findViewById(R.id.action_overlay);
                        overlay.setVisibility(View.VISIBLE);
                        // Focus is requested so that losing it later hides the overlay again
                        // through the focus listener below.
                        overlay.requestFocus();
                        overlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(final View v, final boolean hasFocus) {
                                if (!hasFocus) {
                                    v.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Returning true consumes the long press, so the plain click handler does
                        // not also fire.
                        return true;
                    }
                });

                final View payView = holder.mView.findViewById(R.id.first_action);
                // The pay action is hidden for transactions that are already paid; the delete
                // action is shown in every case.
                payView.setVisibility(payed ? View.GONE : View.VISIBLE);
                payView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        checkTransaction(transaction.getId());
                    }
                });

                final View deleteView = holder.mView.findViewById(R.id.second_action);
                deleteView.setVisibility(View.VISIBLE);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        deleteTransaction(transaction.getId());
                    }
                });
            } else {
                // Clears the long-press handler so the overlay cannot be opened.
                holder.mView.setOnLongClickListener(null);
            }

        }
    }


    /**
     * A row counts as being in edit mode while its action overlay is visible.
     */
    private boolean isInEditMode(final View v) {
        return v.findViewById(R.id.action_overlay).getVisibility() == View.VISIBLE;
    }

    /**
     * Marks a transaction paid; the context must be an Activity for the snackbar cast, and the
     * team id comes from CurrentUserState, not from the adapter's teamId field.
     */
    private void checkTransaction(final long transactionId) {
        if (!ConnectionHelper.isNetworkAvailable(this.context)) {
            SnackbarUtil.showSnackbar((Activity) this.context, R.string.snackbar_missing_connection);
        } else {
            final CurrentUserState currentUserState = CurrentUserState.getInstance(this.context);
            final JSONObject body = new CheckTransaction()
                    .teamId(currentUserState.getTeamId())
                    .transactionId(transactionId);
            // Display pending message.
            EventBus.getDefault().post(new CheckTransactionEvent());
            // Schedule transaction check job.
            HttpJob.CHECK_TRANSACTION.schedule(body);
        }
    }

    /**
     * Deletes a transaction by scheduling a job tagged DeleteTransactionJob; without a network
     * only a snackbar is shown and nothing is scheduled.
     */
    private void deleteTransaction(final long transactionId) {
        if (!ConnectionHelper.isNetworkAvailable(this.context)) {
            SnackbarUtil.showSnackbar((Activity) this.context, R.string.snackbar_missing_connection);
        } else {
            // The extras carry teamId and transactionId; the job may start 20 to 1000 ms after
            // scheduling, retries with a linear 50 ms backoff and needs a connected network.
            final PersistableBundleCompat bundle = new PersistableBundleCompat();
            bundle.putLong("teamId", this.teamId);
            bundle.putLong("transactionId", transactionId);
            // Display pending message.
            EventBus.getDefault().post(new DeleteTransactionEvent());
            // Schedule transaction deletion job.
            new JobRequest.Builder("DeleteTransactionJob")
                    .setExecutionWindow(20, 1000)
                    .setBackoffCriteria(50, JobRequest.BackoffPolicy.LINEAR)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(bundle)
                    .build().schedule();
        }
    }

    @Override
    public long getItemId(final int position) {
        // Returns 0 for positions outside the cursor; otherwise returns the transaction's id.
        long id = 0L;
        if (this.transactions.getCount() > position) {
            final Transaction transaction = (Transaction) this.transactions.getItem(position);
            id = transaction.getId();
        }
        return id;
    }

    @Override
    public int getItemCount() {
        return this.transactions.getCount();
    }

    /**
     * Re-queries the cursor list; the refresh listener registered in the constructor then swaps
     * the list in and redraws the rows.
     */
    public void refresh() {
        this.transactions.refresh();
    }

    /**
     * Looks up the item's child views once, when the view is inflated, so that binding does not
     * search the layout each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView amountView;
        public final TextView itemTextView;
        public final TextView categoryView;
        public final TextView usernameView;
        public final TextView dateView;
        public final ImageView imageView;
        /**
         * Set to the bound transaction on each bind.
         */
        public Transaction mItem;

        public ViewHolder(final View view) {
            super(view);
            mView = view;
            amountView = (TextView) view.findViewById(R.id.transaction_list_item_amount);
            itemTextView = (TextView) view.findViewById(R.id.transaction_list_item_text);
            categoryView = (TextView) view.findViewById(R.id.transaction_list_item_category);
            usernameView = (TextView) view.findViewById(R.id.transaction_list_item_username);
            dateView = (TextView) view.findViewById(R.id.transaction_list_item_date);
            imageView = (ImageView) view.findViewById(R.id.transaction_list_item_icon);
        }

        @Override
        public String toString() {
            // Adds the displayed amount text to the default description.
            return super.toString() + " '" + amountView.getText() + "'";
        }
    }
}
