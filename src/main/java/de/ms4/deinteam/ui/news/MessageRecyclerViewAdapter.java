/*
 * Shows team news messages from a DBFlow cursor list, each with date, author name and avatar, text
 * and an optional image. The constructor reads the team's TeamUserForTeam rows once into a map
 * keyed by id, and binding finds each message's author through its teamUserId. A long press on a
 * row opens a delete overlay when mayDelete is set, while a long press on the message image offers
 * to share it. Deleting posts a DeleteDashboardMessageEvent, removes the message, refreshes the
 * cursor and rebinds every row.
 */
package de.ms4.deinteam.ui.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.event.news.DeleteDashboardMessageEvent;
import de.ms4.deinteam.ui.util.ImageHelper;
import de.ms4.deinteam.util.Format;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link RecyclerView.Adapter} that displays {@link Message}s together with their authors.
 */
class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.ViewHolder> {

    private final Context context;
    /**
     * Bound to the looper of the thread that builds the adapter, and passed to ImageHelper for its
     * image loads.
     */
    private final Handler handler = new Handler();
    private final boolean mayDelete;
    private FlowCursorList<Message> messages;
    /**
     * Snapshot taken in the constructor; team users added later are not seen, and their messages
     * show no author name.
     */
    private LongSparseArray<TeamUserForTeam> teamUserForTeamMap = new LongSparseArray<>();

    public MessageRecyclerViewAdapter(Context context, FlowCursorList<Message> messages, long teamId, boolean mayDelete) {
        this.context = context;
        this.messages = messages;
        this.mayDelete = mayDelete;

        // The cursor is read fully into the map and then closed, so the adapter keeps no open
        // cursor for team users.
        FlowCursorList<TeamUserForTeam> teamUserForTeam = TeamUserForTeam.getTeamUserForTeam(teamId);
        assert teamUserForTeam != null;
        int len = teamUserForTeam.getCount();
        for (int i = 0; i< len; i++){
            TeamUserForTeam tuft = teamUserForTeam.getItem(i);
            teamUserForTeamMap.put(tuft.getId(), tuft);
        }
        teamUserForTeam.close();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_message_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Positions beyond the cursor's count leave the holder untouched.
        if (messages.getCount() > position) {
            final Message thisMessage = messages.getItem(position);
            // Kept on the holder so its share action knows which message it shows.
            holder.setMessage(thisMessage);
            holder.tvDate.setText(Format.date(context, thisMessage.getDateCreated()));
            long authorId = thisMessage.getTeamUserId();
            TeamUserForTeam teamUserForTeam = teamUserForTeamMap.get(authorId);
            if (teamUserForTeam != null) {
                holder.tvAuthorName.setText(teamUserForTeam.getName(context));
            }
            else {
                // Cleared explicitly so a recycled row does not keep a previous author's name.
                holder.tvAuthorName.setText(null);
            }
            holder.tvMessage.setText(thisMessage.getMessageText());
            if (thisMessage.getImageUrl() != null) {
                holder.ivMessageImage.setVisibility(View.VISIBLE);
                ImageHelper.setImage(handler, context, holder.ivMessageImage, thisMessage);
                // The width is known only after layout, so the height is set in a posted runnable.
                // A width of 480 px gives a 480 px square, while a width of 0 leaves the height
                // unchanged.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = holder.ivMessageImage.getLayoutParams();
                        int width = holder.ivMessageImage.getWidth();
                        if (width > 0) {
                            layoutParams.height = width;
                            holder.ivMessageImage.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
            else {
                // Hidden, and ImageHelper is asked to clear it, so a recycled row shows no old
                // picture.
                holder.ivMessageImage.setVisibility(View.GONE);
                ImageHelper.clearImage(handler, context, holder.ivMessageImage, -1);
            }
            // A new listener on each bind ties the delete overlay to the message this row
            // currently shows.
            holder.mView.setOnLongClickListener(new OnLongClickListener(thisMessage));
            ImageHelper.setImage(handler, context, holder.ivTeamLogo, teamUserForTeam, R.drawable.ic_avatar_placeholder_plain_dark);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Blanks the picture at once so a reused holder does not show the previous image before
        // its new one loads.
        holder.ivMessageImage.setImageResource(android.R.color.transparent);
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions give 0 instead of reading the cursor.
        return messages.getCount() > position ? messages.getItem(position).getId() : 0L;
    }

    /**
     * On Long Click handler, that shows an overlay with a delete button on the
     * {@link ViewHolder#mView}.
     */
    private class OnLongClickListener implements View.OnLongClickListener {
        private final Message message;

        OnLongClickListener(Message message) {
            this.message = message;
        }

        @Override
        public boolean onLongClick(View v) {
            // The long click is consumed whether or not deleting is allowed, since true is
            // returned either way.
            if (mayDelete) {
                final View overlay = v.findViewById(R.id.action_overlay);
                overlay.setVisibility(View.VISIBLE);
                overlay.requestFocus();
                // Once the overlay loses focus it hides itself without deleting anything.
                overlay.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            v.setVisibility(View.GONE);
                        }
                    }
                });
                overlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        overlay.setVisibility(View.GONE);
                        overlay.clearFocus();
                        deleteMessage(message);
                    }

                    private void deleteMessage(Message message) {
                        // The event is posted before the message is deleted locally. The cursor is
                        // then refreshed so its count and positions match the database before all
                        // rows are rebound.
                        EventBus.getDefault().post(new DeleteDashboardMessageEvent(message));
                        message.delete();
                        if (messages != null) {
                            messages.refresh();
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return true;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        final View mView;
        final TextView tvDate;
        final TextView tvMessage;
        final TextView tvAuthorName;
        final ImageView ivMessageImage;
        final ImageView ivTeamLogo;
        final View overlay;
        private Message message;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvDate = (TextView) view.findViewById(R.id.tv_message_date);
            tvMessage = (TextView) view.findViewById(R.id.tv_message_message);
            tvAuthorName = (TextView) view.findViewById(R.id.tv_message_team_name);
            ivMessageImage = (ImageView) view.findViewById(R.id.iv_message_image);
            // The holder itself handles long presses on the image, so pressing the picture shares
            // the message instead of opening the delete overlay.
            ivMessageImage.setOnLongClickListener(this);
            ivTeamLogo = (ImageView) view.findViewById(R.id.iv_message_team_logo);
            overlay = view.findViewById(R.id.action_overlay);
        }

        @Override
        public boolean onLongClick(View v) {
            // Without a context the press is not consumed and nothing is shared.
            if (context == null) {
                return false;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The stream is a content URI built from the message id; it is sent with the message
            // text as a JPEG through a chooser.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://de.ms4.deinteam.images/" + message.getId()));
            shareIntent.putExtra(Intent.EXTRA_TEXT, message.getMessageText());
            shareIntent.setType("image/jpeg");
            context.startActivity(Intent.createChooser(shareIntent, "Senden an"));
            return true;
        }

        public void setMessage(Message message) {
            // Called from onBindViewHolder before the row's views are filled.
            this.message = message;
        }
    }
}
