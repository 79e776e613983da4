package de.ms4.deinteam.ui.journal.defaultPenalty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.penalty.PenaltyDescription;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.event.journal.ChangedDefaultPenaltyEvent;
import de.ms4.deinteam.job.HttpJob;
import de.ms4.deinteam.state.CurrentUserState;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.util.Format;
import de.ms4.deinteam.util.body.DisableDefaultPenalty;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @see RecyclerView.Adapter
 */
public class DefaultPenaltyRecyclerViewAdapter extends RecyclerView.Adapter<DefaultPenaltyRecyclerViewAdapter.ViewHolder> {

    private FlowCursorList<PenaltyDescription> penaltyDescriptions;
    private final Context context;
    private final String lblFinancial;
    private final String lblNatural;
    private final Boolean isAllowedToAddTransactions;

    /**
     * Constructor.
     *
     * @param context                 Context used for labels and listeners.
     * @param penaltyDescriptions     All default penalties for this team.
     * @param isAllowedToAddPenalties User role permission.
     */
    public DefaultPenaltyRecyclerViewAdapter(Context context, FlowCursorList<PenaltyDescription> penaltyDescriptions, Boolean isAllowedToAddPenalties) {
        this.context = context;
        isAllowedToAddTransactions = isAllowedToAddPenalties;
        lblFinancial = context.getString(R.string.lbl_financial_amount);
        lblNatural = context.getString(R.string.lbl_natural_produce);

        if (penaltyDescriptions != null) {
            this.penaltyDescriptions = penaltyDescriptions;
        }
    }

    /**
     * On creation of a new view holder inflate the view.
     *
     * @param parent   View group.
     * @param viewType View type.
     * @return A new view holder instance.
     */
    @Override
    public DefaultPenaltyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_penalty_description_list_item, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Bind the holder to the data view.
     *
     * @param holder   Current view holder.
     * @param position Current position.
     */
    @Override
    public void onBindViewHolder(final DefaultPenaltyRecyclerViewAdapter.ViewHolder holder, int position) {
        // Skips binding when the cursor has fewer rows than the requested position. The holder
        // then keeps whatever it showed before.
        if (penaltyDescriptions.getCount() <= position) {
            return;
        }

        final PenaltyDescription defaultPenalty = penaltyDescriptions.getItem(position);
        holder.penaltyDescription = defaultPenalty;
        // Financial penalties are shown as euros, others in natural units of the penalty's type.
        // Both convert the default amount to float first.
        holder.amountView.setText(
                defaultPenalty.getFinancialAmount()
                        ? Format.euro(defaultPenalty.getDefaultAmount().floatValue())
                        : Format.natural(defaultPenalty.getDefaultAmount().floatValue(), defaultPenalty.getType()));
        holder.descriptionView.setText(defaultPenalty.getDescription());
        holder.typeView.setText(defaultPenalty.getFinancialAmount() ? lblFinancial : lblNatural);
        holder.actionOverlay.setVisibility(View.GONE);

        // A new listener is set on every bind because holders are recycled. It captures this row's
        // penalty, not the holder's previous one.
        holder.baseView.setOnClickListener(new OnItemClickListener(defaultPenalty, context));

        // Without permission the long-click listener is cleared, so the overlay never appears and
        // a click always opens the editor.
        if (isAllowedToAddTransactions) {
            holder.baseView.setOnLongClickListener(new OnLongClickListener());
        } else {
            holder.baseView.setOnLongClickListener(null);
        }
    }

    /**
     * Get the entry id.
     *
     * @param position Current position.
     * @return Id of the entry.
     */
    @Override
    public long getItemId(int position) {
        // Positions beyond the cursor report id 0.
        return penaltyDescriptions.getCount() > position ? penaltyDescriptions.getItem(position).getId() : 0;
    }

    /**
     * Get the number of items in cursor.
     *
     * @return Number of items in cursor.
     */
    @Override
    public int getItemCount() {
        return penaltyDescriptions.getCount();
    }

    /**
     * View holder class for the default penalties.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View actionOverlay;
        public final TextView amountView;
        public final TextView descriptionView;
        public final TextView typeView;
        public PenaltyDescription penaltyDescription;
        private final View baseView;

        public ViewHolder(View view) {
            super(view);
            baseView = view;
            amountView = (TextView) view.findViewById(R.id.penalty_description_list_item_amount);
            descriptionView = (TextView) view.findViewById(R.id.penalty_description_list_item_description);
            typeView = (TextView) view.findViewById(R.id.penalty_description_list_item_type);
            actionOverlay = view.findViewById(R.id.action_overlay);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + amountView.getText() + "'";
        }
    }

    /**
     * On click listener for items.
     */
    private static class OnItemClickListener implements View.OnClickListener {
        private final PenaltyDescription penaltyDescription;
        private final Context context;

        public OnItemClickListener(PenaltyDescription penaltyDescription, Context context) {
            this.penaltyDescription = penaltyDescription;
            this.context = context;
        }

        /**
         * Open the default penalty for editing, or disable it when the item is in edit mode.
         *
         * @param v Current view, a list item.
         */
        @Override
        public void onClick(View v) {
            // Edit mode is read from the overlay's visibility, so a click after a long-press
            // disables the penalty instead of opening the editor.
            if (!isInEditMode(v)) {
                Intent i = new Intent(v.getContext(), CreateOrEditDefaultPenaltyActivity.class);
                // Only the id is passed, under the key "penaltyDescription". The receiving
                // activity must read the same key as a long.
                i.putExtra("penaltyDescription",
                        penaltyDescription.getId());
                v.getContext().startActivity(i);
            } else {
                deleteDefaultPenalty();
            }
        }

        /**
         * Disable the default penalty.
         */
        private void deleteDefaultPenalty() {
            if (!ConnectionHelper.isNetworkAvailable(context)) {
                // Requires the context to be an Activity. Offline, nothing is scheduled and the
                // list stays unchanged.
                SnackbarUtil.showSnackbar((Activity) context, R.string.snackbar_missing_connection);

                return;
            }

            CurrentUserState currentUserState = CurrentUserState.getInstance(context);
            JSONObject body = new DisableDefaultPenalty()
                    .teamId(currentUserState.getTeamId())
                    .defaultPenaltyId(penaltyDescription.getId());

            // The disable request runs as a background job. The change event is posted right away,
            // before any server response.
            HttpJob.DISABLE_DEFAULT_PENALTY.schedule(body);
            EventBus.getDefault().post(new ChangedDefaultPenaltyEvent());
        }

        private boolean isInEditMode(View v) {
            return v.findViewById(R.id.action_overlay).getVisibility() == View.VISIBLE;
        }
    }

    /**
     * On long click listener to enable the edit mode for particular items.
     */
    private static class OnLongClickListener implements View.OnLongClickListener {

        /**
         * Enter the action toggle mode for item in list and show the action overlay.
         *
         * @param v Current list item view.
         * @return True to indicate that the long-click was handled.
         */
        @Override
        public boolean onLongClick(View v) {
            View overlay = v.findViewById(R.id.action_overlay);
            overlay.setVisibility(View.VISIBLE);
            // The overlay is hidden only when it later loses focus. The focus listener is attached
            // after this call, so the initial focus gain is not handled.
            overlay.requestFocus();

            overlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        v.setVisibility(View.GONE);
                    }
                }
            });

            // Returning true consumes the long-press, so releasing the finger does not also fire
            // the click listener and disable the item straight away.
            return true;
        }
    }
}
