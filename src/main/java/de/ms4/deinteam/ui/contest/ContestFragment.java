/*
 * Shows the stored contests in a list and keeps it current. On each resume it asks `Contest` to
 * reload from the backend and posts a full rebuild of the list. A successful `LoadContestEvent`
 * posts the same rebuild without another backend call, while a failed one shows its error message
 * in a dialog. `initializeListView` either re-queries the current adapter's cursor or builds a new
 * adapter over a fresh cursor and closes the old cursor. It then switches between the list and the
 * empty-state text.
 */
package de.ms4.deinteam.ui.contest;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.event.contest.LoadContestEvent;
import de.ms4.deinteam.ui.base.NoMenuFragment;
import android.support.v7.widget.DividerItemDecoration;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContestFragment extends NoMenuFragment {
    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Cursor behind the adapter last set, kept so it can be closed once a new adapter replaces it.
     */
    private FlowCursorList<Contest> currentCursorList;

    /**
     * Always passes `true`, so every posted run builds a new cursor and adapter instead of
     * refreshing the old one.
     */
    private final Runnable initListViewRunnable = new Runnable() {
        @Override
        public void run() {
            initializeListView(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.contest_list);
        emptyView = (TextView) view.findViewById(R.id.no_contest_text_view);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild is posted whether or not the reload has finished, so the list first shows
        // what is stored and the load event rebuilds it again.
        fetchDataAndRefresh(initListViewRunnable, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible only refreshes the existing adapter's cursor; a new adapter is created
        // here only if none has been set yet.
        if (isVisibleToUser) {
            initializeListView(false);
        }
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getResources().getString(R.string.menu_team_contest).toUpperCase();
    }

    private void initializeListView(boolean replaceAdapter) {
        // Skips all work when the fragment is not attached, for example when a posted runnable
        // runs after the fragment has been removed.
        if (isAdded()) {
            // With an adapter present and no replacement requested, the same cursor is re-queried
            // and the adapter notified; otherwise a new cursor and adapter are made.
            if (recyclerView.getAdapter() != null && !replaceAdapter) {
                ((ContestRecyclerViewAdapter) recyclerView.getAdapter()).refresh();
                recyclerView.getAdapter().notifyDataSetChanged();
            } else {
                FlowCursorList<Contest> cursorList = Contest.getCursorList();
                ContestRecyclerViewAdapter adapter = new ContestRecyclerViewAdapter(getContext(), cursorList);
                recyclerView.setAdapter(adapter);
                // The old cursor is closed only after the new adapter is installed, so the list
                // never reads from a closed cursor.
                if (currentCursorList != null) {
                    currentCursorList.close();
                }
                currentCursorList = cursorList;
            }
            // Zero rows hides the list and shows the empty-state text; any rows reverse that.
            if (recyclerView.getAdapter().getItemCount() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }


    private void fetchDataAndRefresh(Runnable runnable, boolean reloadFromBackend) {
        if (reloadFromBackend) {
            Contest.reloadFromBackend();
        }
        // Before `onCreateView` the view is null and the rebuild is dropped, though a backend
        // reload requested above still happens.
        if (runnable != null && recyclerView != null) {
            recyclerView.post(runnable);
        }
    }


    /**
     * Delivered on the main thread so views can be touched; success passes `false` so handling the
     * event does not start another reload and another event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadContestEvent(LoadContestEvent loadContestEvent) {
        if (loadContestEvent.success) {
            fetchDataAndRefresh(initListViewRunnable, false);
        } else {
            new AlertDialog.Builder(getContext())
                    .setMessage(loadContestEvent.errorMessage)
                    .setNeutralButton(R.string.ok, null)
                    .show();
        }

    }

}
