/*
 * Shows team users from a database cursor list as rows, each with a name, an avatar and a check
 * box, and keeps the ids of the checked users in a list that outlives view recycling. Binding
 * reads each row's check state from that list, and each check box listener writes back to it, so
 * the list is the source of truth rather than the views. Callers can read the live list, replace
 * it with setSelected, or switch between all and none with toggleAll, which also refreshes the
 * rows.
 */
package de.ms4.deinteam.ui.selectuser;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that displays team users with a check box each and keeps track of the
 * ids of the selected users.
 */
public class SelectTeamUsersRecyclerViewAdapter extends
    RecyclerView.Adapter<SelectTeamUsersRecyclerViewAdapter.ViewHolder> {

  /**
   * Backing rows; its count and items drive getItemCount, getItemId and toggleAll.
   */
  private final FlowCursorList<TeamUserForTeam> teamUsers;
  /**
   * Selected ids in the order they were checked; getSelectedUserIds returns this same list, so
   * callers see later changes.
   */
  private final List<Long> selectedUserIds = new ArrayList<>();
  private final Context context;

  public SelectTeamUsersRecyclerViewAdapter(Context context, FlowCursorList<TeamUserForTeam> items) {
    teamUsers = items;
    this.context = context;
    // Stable ids depend on getItemId below, which returns each user's own id.
    setHasStableIds(true);
  }

  public List<Long> getSelectedUserIds() {
    return selectedUserIds;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view = LayoutInflater.from(context)
                                    .inflate(R.layout.fragment_select_teamusers_list_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {
    holder.mItem = teamUsers.getItem(position);
    holder.teamUserNameTV.setText(holder.mItem.getName(context));
    // Detach the previous binding's listener first; otherwise setChecked on a recycled holder
    // would fire it and add or remove the previous user's id.
    holder.teamUserSelectedCheckBox.setOnCheckedChangeListener(null);
    holder.teamUserSelectedCheckBox.setChecked(selectedUserIds.contains(holder.mItem.getId()));
    ImageHelper.setImage(new Handler(),
                         holder.mView.getContext(),
                         holder.teamUserIconIV, holder.mItem,
                         R.drawable.ic_avatar_placeholder_plain_dark);
    holder.teamUserSelectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                                 // Captured once when the listener is created, so
                                                                 // rebinding the holder to another user later does
                                                                 // not change which id this listener edits.
                                                                 final long teamUserId = holder.mItem.getId();

                                                                 @Override
                                                                 public void onCheckedChanged(
                                                                     CompoundButton buttonView,
                                                                     boolean isChecked) {
                                                                   if (isChecked) {
                                                                     selectedUserIds.add(teamUserId);
                                                                   } else {
                                                                     selectedUserIds.remove(teamUserId);
                                                                   }
                                                                 }
                                                               }
    );
    holder.mView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Toggling the box fires the check listener above, so tapping the row updates the
        // selection the same way as tapping the box.
        holder.teamUserSelectedCheckBox.setChecked(!holder.teamUserSelectedCheckBox.isChecked());
      }
    });
  }

  @Override
  public int getItemCount() {
    return teamUsers.getCount();
  }

  @Override
  public long getItemId(int position) {
    // Falls back to 0 for a position past the end, e.g. position 5 when the cursor holds 5 rows.
    return teamUsers.getCount() > position ? teamUsers.getItem(position).getId() : 0;
  }

  /**
   * Replaces the selection without notifying the adapter; rows that are already bound keep their
   * current check state until they are rebound.
   */
  public void setSelected(long[] selected) {
    selectedUserIds.clear();
    for (long aSelected : selected) {
      selectedUserIds.add(aSelected);
    }
  }

  public void toggleAll() {
    // Selects all when fewer ids are selected than there are rows, and clears otherwise: with 3 of
    // 5 selected, all 5 ids are stored; with 5 of 5 selected, the list is emptied.
    if (selectedUserIds.size() < teamUsers.getCount()) {
      selectedUserIds.clear();
      for (TeamUserForTeam teamUser : teamUsers.getAll()) {
        selectedUserIds.add(teamUser.getId());
      }
    } else {
      selectedUserIds.clear();
    }
    notifyDataSetChanged();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public final View mView;
    public final CheckBox teamUserSelectedCheckBox;
    public final ImageView teamUserIconIV;
    public final TextView teamUserNameTV;
    public TeamUserForTeam mItem;

    /**
     * Looks up the check box, name and avatar views once per inflated row, so binding does not
     * search the layout again.
     */
    public ViewHolder(View view) {
      super(view);
      mView = view;
      teamUserSelectedCheckBox = (CheckBox) view.findViewById(R.id.select_teamuser_selected);
      teamUserNameTV = (TextView) view.findViewById(R.id.select_teamuser_nickname);
      teamUserIconIV = (ImageView) view.findViewById(R.id.imageView);
    }
  }
}
