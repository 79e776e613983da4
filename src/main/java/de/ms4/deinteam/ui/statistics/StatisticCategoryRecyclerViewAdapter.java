/*
 * Binds a list of statistics categories in which row 0 is always a fixed training-statistics entry
 * and every later row shows one category from a DBFlow cursor list. Tapping a row replaces the
 * container fragment's child fragment in R.id.fragment_team_container and adds the change to the
 * back stack. The training row opens StatisticsFragment, and a category row opens
 * TeamUserStatisticsFragment with the category id. When editing is allowed and the category has a
 * team, a long press shows an overlay with a delete action, and choosing it asks the backend to
 * delete the category if a network connection is available. refresh re-queries the cursor list,
 * and the caller still has to notify the adapter of the change.
 */
package de.ms4.deinteam.ui.statistics;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.util.ConnectionHelper;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.ui.util.SnackbarUtil;
import de.ms4.deinteam.ui.util.UIUtil;

/**
 * Adapter class for the RecyclerView containing statistic categories.
 */
class StatisticCategoryRecyclerViewAdapter
        extends RecyclerView.Adapter<StatisticCategoryRecyclerViewAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView textView;
        public final View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(
                    R.id.statistic_category_list_item_icon);
            this.textView = (TextView) itemView.findViewById(
                    R.id.statistic_category_list_item_text);
            this.view = itemView;
        }
    }

    /**
     * Passed on to long-click listeners, which cast it to Activity to show a snackbar, so the
     * caller must supply an Activity.
     */
    private Context context;
    private Fragment containerFragment;
    private FlowCursorList<StatisticsCategory> statisticsCategories;
    private boolean editingAllowed;
    /**
     * One accent-tinted icon created in the constructor and shared by every row.
     */
    private Drawable icon;

    StatisticCategoryRecyclerViewAdapter(Context context, Fragment containerFragment,
                                         FlowCursorList<StatisticsCategory> statisticsCategories,
                                         boolean editingAllowed) {
        this.context = context;
        this.containerFragment = containerFragment;
        this.statisticsCategories = statisticsCategories;
        this.editingAllowed = editingAllowed;

        createDrawables(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fragment_statistic_category_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (statisticsCategories.getCount() < position) {
            // Position lies beyond the available categories.
            return;
        }


        // Position 0 is the training entry, and any later position p shows category p - 1. For
        // example, with 3 categories positions 1 to 3 read items 0 to 2, which matches
        // getItemCount returning 4.
        if (position == 0) {
            bindTrainingStatistic(holder);
        } else {
            bindStatisticCategory(holder, (position - 1));
        }
    }

    private void bindTrainingStatistic(ViewHolder holder) {
        holder.textView.setText(R.string.menu_team_training_statistics);
        holder.imageView.setImageDrawable(icon);

        // Rows are recycled, so the long-click listener is cleared explicitly; otherwise a row
        // that once showed a category could keep that category's delete action.
        holder.view.setOnLongClickListener(null);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsFragment statisticsFragment = new StatisticsFragment();
                containerFragment.getChildFragmentManager().beginTransaction().replace(
                        R.id.fragment_team_container, statisticsFragment).addToBackStack(
                        statisticsFragment.getClass().getSimpleName()).commit();
            }
        });
    }

    private void bindStatisticCategory(ViewHolder holder, int position) {
        final StatisticsCategory category = statisticsCategories.getItem(position);
        holder.textView.setText(category.getName());
        holder.imageView.setImageDrawable(icon);

        Team team = category.getTeam();
        // A long-press delete needs both the category id and a team id, so it is only offered to
        // editors and only for categories that have a team. Every other case clears the listener
        // so that a recycled row does not keep it.
        if (editingAllowed && team != null) {
            OnLongClickListener longClickListener = new OnLongClickListener(category.getId(),
                    team.getId(), context);
            holder.view.setOnLongClickListener(longClickListener);
        } else {
            holder.view.setOnLongClickListener(null);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamUserStatisticsFragment teamUserStatisticsFragment = new TeamUserStatisticsFragment();
                Bundle bundle = new Bundle();
                // TeamUserStatisticsFragment receives the category under the key
                // "paramCategoryId".
                bundle.putLong("paramCategoryId", category.getId());
                teamUserStatisticsFragment.setArguments(bundle);
                containerFragment.getChildFragmentManager().beginTransaction().replace(
                        R.id.fragment_team_container, teamUserStatisticsFragment).addToBackStack(
                        teamUserStatisticsFragment.getClass().getSimpleName()).commit();
            }
        });
    }

    private void createDrawables(Context context) {
        int color = UIUtil.getColor(context, R.color.colorAccent);

        Drawable icon = UIUtil.getDrawable(context, R.drawable.ic_menu_icon_statistic);
        this.icon = ImageHelper.tint(icon, color);
    }

    @Override
    public int getItemCount() {
        // + 1 for the TrainingStatistic Item.
        return statisticsCategories.getCount() + 1;
    }

    public void refresh() {
        // Tolerates a null cursor list.
        if (statisticsCategories != null) {
            statisticsCategories.refresh();
        }
    }

    /**
     * Stores only the ids and the context rather than the category, so the delete request uses the
     * values captured when the row was bound.
     */
    private static class OnLongClickListener implements View.OnLongClickListener {
        private final long statisticCategoryId;
        private final long teamId;
        private final Context context;

        OnLongClickListener(long statisticCategoryId, long teamId, Context context) {
            this.statisticCategoryId = statisticCategoryId;
            this.teamId = teamId;
            this.context = context;
        }

        @Override
        public boolean onLongClick(View v) {
            // Show the action overlay.
            final View overlay = v.findViewById(R.id.action_overlay);
            overlay.setVisibility(View.VISIBLE);
            overlay.requestFocus();
            // Once the overlay loses focus it hides itself again, so tapping elsewhere dismisses
            // it.
            overlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        v.setVisibility(View.GONE);
                    }
                }
            });

            // Show and set the delete action view's on-click listener.
            final View deleteActionView = overlay.findViewById(R.id.delete_action);
            deleteActionView.setVisibility(View.VISIBLE);
            deleteActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    overlay.setVisibility(View.GONE);
                    deleteActionView.setVisibility(View.GONE);
                    deleteCategory();
                }
            });

            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }

        private void deleteCategory() {
            // Without a network connection only a snackbar is shown and the category is not
            // deleted.
            if (!ConnectionHelper.isNetworkAvailable(context)) {
                SnackbarUtil.showSnackbar((Activity) context,
                        R.string.snackbar_missing_connection);
            } else {
                StatisticsCategory.deleteFromBackend(statisticCategoryId, teamId);
            }
        }
    }
}
