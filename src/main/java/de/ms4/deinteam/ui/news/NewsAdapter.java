/*
 * Merges five cursors (penalties, transactions, messages, appointments and polls) into one list
 * ordered newest first, shown with sticky section headers. refresh() rebuilds everything: for each
 * cursor it creates a type-specific adapter wrapped in a converter. It then adds one Item per row,
 * holding that converter, the row's index in its own cursor and a timestamp. Finally it sorts by
 * time and gives each run of same-type items a shared header id. getView hands drawing to the
 * item's converter with the local index, while getHeaderView shows a type label and tinted icon.
 * Each public refresh method reloads one cursor and then rebuilds the whole merged list.
 */
package de.ms4.deinteam.ui.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.calendar.Appointment;
import de.ms4.deinteam.domain.news.Message;
import de.ms4.deinteam.domain.penalty.Penalty;
import de.ms4.deinteam.domain.poll.Poll;
import de.ms4.deinteam.domain.register.Transaction;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.ui.base.IProgressDisplay;
import de.ms4.deinteam.ui.calendar.CalendarAdapter;
import de.ms4.deinteam.ui.journal.penalty.PenaltyRecyclerViewAdapter;
import de.ms4.deinteam.ui.journal.transactions.TransactionRecyclerViewAdapter;
import de.ms4.deinteam.ui.team.poll.PollAdapter;
import de.ms4.deinteam.ui.util.ImageHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NewsAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private static final String TAG = NewsAdapter.class.getSimpleName();

    /**
     * Matches the five Item id constants 0 to 4, which serve both as view types and as indexes
     * into icons, so they must stay within 0 to VIEW_TYPE_COUNT - 1.
     */
    private static final int VIEW_TYPE_COUNT = 5;
    private final IProgressDisplay progressDisplay;
    /**
     * Replaced with a new instance on every refresh; getCalendarAdapter returns whichever one the
     * last rebuild created.
     */
    private CalendarAdapter calendarAdapter;
    /**
     * Indexed by the Item id constants, one tinted drawable per content type, built once in the
     * constructor.
     */
    private final Drawable[] icons;

    /**
     * Cached in the header view's tag so a recycled header view skips the findViewById lookups.
     */
    private static class HeaderViewHolder {
        private final TextView type;
        private final ImageView icon;

        private HeaderViewHolder(View view) {
            type = (TextView) view.findViewById(R.id.list_header_headline_type);
            icon = (ImageView) view.findViewById(R.id.list_header_headline_icon);
        }
    }

    /**
     * One row of the merged list: it records which content type it is, which converter draws it
     * and where it sits in its source cursor.
     */
    private static class Item {
        private static final int PENALTY_ID = 0;
        private static final int TRANSACTION_ID = 1;
        private static final int MESSAGE_ID = 2;
        private static final int APPOINTMENT_ID = 3;
        private static final int POLL_ID = 4;

        public final int viewType;

        private final IConverter viewCreator;

        /**
         * Row index inside the source cursor, not inside the merged list; the converter uses it to
         * pick the row to draw.
         */
        private final int localPosition;
        /**
         * Creation time in milliseconds, used only as the sort key.
         */
        private final long time;
        /**
         * Set after sorting; consecutive items with equal headerId are shown under one sticky
         * header.
         */
        private int headerId;

        private Item(int viewType, IConverter viewCreator,
                     int localPosition, long time) {
            this.viewType = viewType;
            this.viewCreator = viewCreator;
            this.localPosition = localPosition;
            this.time = time;

        }

        public void setHeaderId(int headerId) {
            this.headerId = headerId;
        }
    }

    private final List<Item> newsItems = new LinkedList<>();
    private final Context context;
    private final Team team;
    private final FlowCursorList<Appointment> appointments;
    private final FlowCursorList<Message> messages;
    private final FlowCursorList<Penalty> penalties;
    private final FlowCursorList<Poll> polls;
    private final FlowCursorList<Transaction> transactions;
    private final TeamUser currentTeamUser;

    /**
     * refresh() at the end calls getCount on every cursor, so none of the cursors may be null.
     */
    public NewsAdapter(
            @NonNull Activity activity,
            @NonNull Team currentTeam,
            @NonNull TeamUser currentTeamUser,
            FlowCursorList<Penalty> penalties,
            FlowCursorList<Transaction> transactions,
            FlowCursorList<Appointment> appointments,
            FlowCursorList<Message> messages,
            FlowCursorList<Poll> pollCursor,
            IProgressDisplay progressDisplay) {
        context = activity;
        // getIcons reads context, so this must run after context is assigned.
        icons = getIcons();
        this.team = currentTeam;
        this.currentTeamUser = currentTeamUser;
        this.appointments = appointments;
        this.messages = messages;
        this.penalties = penalties;
        this.polls = pollCursor;
        this.transactions = transactions;
        this.progressDisplay = progressDisplay;

        // Must come last, because refresh reads every field assigned above.
        refresh();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        final HeaderViewHolder holder;
        // A null convertView means a fresh header must be inflated; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            final View headerView = LayoutInflater.from(context)
                    .inflate(R.layout.header_dashboard_list, parent, false);
            holder = new HeaderViewHolder(headerView);
            headerView.setTag(holder);
            convertView = headerView;
        } else {
            holder = (HeaderViewHolder)convertView.getTag();
        }

        final Item item = newsItems.get(position);
        final int viewType = item.viewType;

        // Every item sharing a header id has the same view type, so the item at position is enough
        // to label the whole group.
        holder.type.setText(getHeaderText(viewType));
        holder.icon.setImageDrawable(icons[viewType]);

        return convertView;
    }

    private Drawable[] getIcons() {
        Drawable[] icons;
        icons = new Drawable[VIEW_TYPE_COUNT];
        icons[Item.APPOINTMENT_ID] = ImageHelper.getTintedDrawable(
                context, R.drawable.ic_tab_selected_calendar, R.color.colorAccent);
        icons[Item.MESSAGE_ID] = ImageHelper.getTintedDrawable(
                context, R.drawable.ic_tab_selected_dashboard, R.color.colorAccent);
        icons[Item.PENALTY_ID] = ImageHelper.getTintedDrawable(
                context, R.drawable.ic_menu_icon_penalty, R.color.colorAccent);
        icons[Item.POLL_ID] = ImageHelper.getTintedDrawable(
                context, R.drawable.ic_menu_icon_voting, R.color.colorAccent);
        icons[Item.TRANSACTION_ID] = ImageHelper.getTintedDrawable(
                context, R.drawable.ic_menu_icon_journal, R.color.colorAccent);
        return icons;
    }

    private CharSequence getHeaderText(int type) {
        CharSequence text;
        switch (type) {
            case Item.PENALTY_ID:
                text = context.getText(R.string.label_penalties);
                break;
            case Item.TRANSACTION_ID:
                text = context.getText(R.string.label_transactions);
                break;
            case Item.MESSAGE_ID:
                text = context.getText(R.string.label_messages);
                break;
            case Item.APPOINTMENT_ID:
                text = context.getText(R.string.label_appointments);
                break;
            case Item.POLL_ID:
                text = context.getText(R.string.label_polls);
                break;
            default:
                Log.w(TAG, "Unknown header ID: " + type);
                // An unknown type logs a warning and shows an empty label instead of throwing.
                text = "";
                break;
        }
        return text;
    }

    @Override
    public long getHeaderId(int position) {
        return newsItems.get(position).headerId;
    }

    @Override
    public int getCount() {
        return newsItems == null ? 0 : newsItems.size();
    }

    @Override
    public Item getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; ids are not stable because refresh clears and re-sorts
        // the list.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = newsItems.get(position);
        // Passes the local cursor index, not the merged position, to the converter shared by all
        // items of this type.
        return item.viewCreator.getView(item.localPosition, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    /**
     * Reloading one cursor still means a full rebuild, since sort order and header runs depend on
     * all five sources.
     */
    public void refreshAppointments() {
        appointments.refresh();
        refresh();
    }

    public void refreshMessages() {
        messages.refresh();
        refresh();
    }

    public void refreshPenalties() {
        penalties.refresh();
        refresh();
    }

    public void refreshPolls() {
        polls.refresh();
        refresh();
    }

    public void refreshTransactions() {
        transactions.refresh();
        refresh();
    }

    private void refresh() {
        // Items are rebuilt from scratch, so old converters and positions are discarded.
        newsItems.clear();
        boolean isTeamAdmin = currentTeamUser.isAdmin();
        boolean isTeamManager = currentTeamUser.isManager();
        boolean isCashier = currentTeamUser.isCashier();
        // Penalties can be edited by admins or managers.
        boolean canEditPenalties = isTeamAdmin || isTeamManager;
        PenaltyRecyclerViewAdapter penaltyRecyclerViewAdapter = new PenaltyRecyclerViewAdapter(context, this.penalties, team.getId(), canEditPenalties);
        RecyclerConverter<PenaltyRecyclerViewAdapter.ViewHolder> penaltyRecyclerConverter = new RecyclerConverter<>(penaltyRecyclerViewAdapter);

        for (int i = 0; i < penalties.getCount(); i++) {
            Date dateCreated = penalties.getItem(i).getDateCreated();
            // Penalties without a creation date are skipped entirely and never appear in the list.
            if (dateCreated != null) {
                long time = dateCreated.getTime();
                newsItems.add(new Item(Item.PENALTY_ID, penaltyRecyclerConverter, i, time));
            }
        }

        // Transactions, unlike the other types, are editable by admins or cashiers.
        boolean canEditTransactions = isTeamAdmin || isCashier;
        TransactionRecyclerViewAdapter transactionRecyclerViewAdapter = new TransactionRecyclerViewAdapter(transactions, team.getId(), context, canEditTransactions);
        RecyclerConverter<TransactionRecyclerViewAdapter.ViewHolder> transactionRecyclerConverter = new RecyclerConverter<>(transactionRecyclerViewAdapter);

        for (int i = 0; i < transactions.getCount(); i++) {
            Transaction transaction = transactions.getItem(i);
            // The date is used without a null check, unlike penalties and messages.
            Date dateCreated = transaction.getDateCreated();
            newsItems.add(new Item(Item.TRANSACTION_ID, transactionRecyclerConverter, i, dateCreated.getTime()));
        }

        boolean canEditMessages = isTeamAdmin || isTeamManager;
        MessageRecyclerViewAdapter messageRecyclerViewAdapter = new MessageRecyclerViewAdapter(context, messages, team == null ? 0 : team.getId(), canEditMessages);
        RecyclerConverter<MessageRecyclerViewAdapter.ViewHolder> messageRecyclerConverter = new RecyclerConverter<>(messageRecyclerViewAdapter);

        for (int i = 0; i < messages.getCount(); i++) {
            Date dateCreated = messages.getItem(i).getDateCreated();
            // A message with no creation date gets time 0, so it sorts after all dated items.
            long time = dateCreated == null ? 0 : dateCreated.getTime();
            newsItems.add(new Item(Item.MESSAGE_ID, messageRecyclerConverter, i, time));
        }

        boolean canEditAppointments = isTeamAdmin || isTeamManager;
        calendarAdapter = new CalendarAdapter(context, appointments, progressDisplay, canEditAppointments);
        ListAdapterConverter appointmentsConverter = new ListAdapterConverter(calendarAdapter);
        for (int i = 0; i < appointments.getCount(); i++) {
            Appointment appointment = appointments.getItem(i);
            Date dateCreated = appointment.getDateCreated();
            // An appointment without a creation date falls back to its scheduled date for
            // ordering.
            if (dateCreated == null) {
                dateCreated = appointment.getDate();
            }
            newsItems.add(new Item(Item.APPOINTMENT_ID, appointmentsConverter, i, dateCreated.getTime()));
        }

        boolean canEditPolls = isTeamAdmin || isTeamManager;
        PollAdapter pollAdapter = new PollAdapter(context, polls, team == null ? 0 : team.getId(), currentTeamUser.getId(), canEditPolls);
        ListAdapterConverter pollConverter = new ListAdapterConverter(pollAdapter);
        for (int i = 0; i < polls.getCount(); i++) {
            // The poll's creation date is used directly, with no fallback.
            long time = polls.getItem(i).getDateCreated().getTime();
            newsItems.add(new Item(Item.POLL_ID, pollConverter, i, time));
        }

        // newest items first
        Collections.sort(newsItems, new Comparator<Item>() {
            @Override
            public int compare(Item lhs, Item rhs) {
                // signum collapses the long difference to -1, 0 or 1, because casting a large
                // millisecond gap straight to int could flip its sign. For example, rhs 5000 and
                // lhs 1000 give 1, so lhs sorts after the newer rhs.
                return (int)Math.signum(rhs.time - lhs.time);
            }
        });

        // consecutive items of the same type share one header
        if (!newsItems.isEmpty()) {
            // Trace for sorted types P, P, M, P: the header ids become 0, 0, 1, 2. A type
            // interrupted by another type therefore gets a second header.
            int headerId = 0;
            Item firstItem = newsItems.get(0);
            firstItem.setHeaderId(headerId);
            int lastType = firstItem.viewType;
            for (int i = 1; i < newsItems.size(); i++) {
                Item item = newsItems.get(i);
                if (item.viewType != lastType) {
                    lastType = item.viewType;
                    headerId++;
                }
                item.setHeaderId(headerId);
            }
        }

        // Tells the list to redraw, since the contents, order and header ids may all have changed.
        notifyDataSetChanged();
    }

    /**
     * Set by the refresh in the constructor, so after construction it is not null. A later refresh
     * replaces it.
     */
    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }
}
