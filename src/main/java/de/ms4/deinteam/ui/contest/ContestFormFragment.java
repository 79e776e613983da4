/*
 * Shows a contest entry form as a list and sends the filled form as a background job. On resume
 * the current app user is requested asynchronously; its callback sets the current team user, loads
 * the contest from the database and, on the first load only, installs a
 * ContestFormRecyclerViewAdapter. The SEND action reads the adapter's field lists and inputData,
 * converts birthday and shoe size into typed bundle values, and schedules EnterContestJob with a
 * progress display. Two event handlers close the loop: a validation event switches the send action
 * on or off, and the entry result removes the progress and shows a dialog.
 */
package de.ms4.deinteam.ui.contest;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.AppUserHolder;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.domain.contest.FormField;
import de.ms4.deinteam.domain.contest.StandardField;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.util.AsyncObjectLoader;
import de.ms4.deinteam.event.contest.EnterContestEvent;
import de.ms4.deinteam.event.contest.ValidateContestFormEvent;
import de.ms4.deinteam.job.contest.EnterContestJob;
import de.ms4.deinteam.ui.base.MenuFragment;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContestFormFragment extends MenuFragment {
    private RecyclerView recyclerView;
    /**
     * Null until the first user callback has loaded it; the adapter and the screen title both read
     * it.
     */
    private Contest contest;
    private long contestId;

    private AppUser appUser;
    /**
     * The current team user of the app user; its id goes into the job extras, and it stays null
     * when the user belongs to no team.
     */
    private TeamUser teamUser;
    /**
     * Reads the fields when it runs rather than when it is created, so it picks up the appUser and
     * teamUser just set in the same callback.
     */
    private final Runnable initListViewRunnable = new Runnable() {
        @Override
        public void run() {
            initializeListView(teamUser, appUser);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The contest id has to be passed in the arguments under "contestId". Without arguments,
        // getArguments() returns null and this line throws.
        contestId = getArguments().getLong("contestId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contest_form, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.contest_form_list);
        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The contest is reloaded from the database and a fresh adapter built only while the list
        // has no adapter yet, so text typed before a pause stays in the adapter's inputData.
        boolean firstLoad = recyclerView.getAdapter() == null;
        // On the first load the same flag forces a database reload of the contest; later resumes
        // pass no runnable and reload the contest only if it is still null.
        getTeamForCurrentTeamUser(firstLoad ? initListViewRunnable : null, firstLoad);
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        List<MenuAction> menuActions = new ArrayList<>();
        menuActions.add(MenuAction.SEND);
        return menuActions;
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        if (MenuAction.SEND.equals(menuAction)) {
            // Disabled before any checks, so a second tap cannot schedule a duplicate job; it is
            // switched back on by a validation event or a failed result.
            setMenuActionEnabled(false);

            //retrieve adapter
            ContestFormRecyclerViewAdapter adapter = ((ContestFormRecyclerViewAdapter) recyclerView.getAdapter());
            //input data by field id
            LongSparseArray<String> inputData = adapter.inputData;
            //get all standard fields
            List<StandardField> standardFields = adapter.standardFields;
            //get all free text fields
            FlowCursorList<FormField> freeTextFields = adapter.freeTextFields;

            //for each standard field: get input data, parse value and put in bundle
            PersistableBundleCompat standardFieldBundle = new PersistableBundleCompat();
            // The adapter keeps the standard fields sorted by type, so the rows are read in the
            // same order they are shown. A missing value for any one of them ends the whole send
            // before a job is built.
            for (int i = 0; i < standardFields.size(); i++) {
                StandardField standardField = standardFields.get(i);
                String value = inputData.get(standardField.getId());
                if (value == null) {
                    //form is not completely filled
                    return;
                }
                switch (standardField.getType()) {
                    case Birthday:
                        // Read with the device's short date format, which the adapter also uses to
                        // fill this field. The result is stored as epoch milliseconds under the
                        // type's enum name, e.g. the key "Birthday".
                        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
                        try {
                            Date date = dateFormat.parse(value);
                            standardFieldBundle.putLong(standardField.getType().name(), date.getTime());
                        } catch (ParseException e) {
                            //unparsable value is left out
                        }
                        break;
                    case ShoeSize:
                        try {
                            // Parsed with the default locale, so "42,5" under a German locale
                            // gives 42.5, stored as a double under "ShoeSize".
                            Number number = NumberFormat.getNumberInstance().parse(value);
                            standardFieldBundle.putDouble(standardField.getType().name(), number.doubleValue());
                        } catch (ParseException e) {
                            //unparsable value is left out
                        }
                        break;
                    default:
                        // All other standard types go in as the typed text, keyed by the enum
                        // name.
                        standardFieldBundle.putString(standardField.getType().name(), value);
                }
            }
            //for each free text field: get input data and put in bundle
            PersistableBundleCompat freeTextFieldBundle = new PersistableBundleCompat();
            for (int i = 0; i < freeTextFields.getCount(); i++) {
                FormField formField = freeTextFields.getItem(i);
                String value = inputData.get(formField.getId());
                // Keyed by the field id as a decimal string, e.g. id 17 gives the key "17"; there
                // is no null check here, so a free-text field with no entry is put in as null.
                freeTextFieldBundle.putString(formField.getId()+"", value);
            }

            // The standard and free-text bundles are packed together with the contest and the team
            // user id into the job's extras.
            PersistableBundleCompat extras = EnterContestJob.getExtras(contest, teamUser.getId(), standardFieldBundle, freeTextFieldBundle);
            // The job may start 20 to 1000 ms after scheduling and only with a connected network;
            // failed runs are retried with exponential backoff starting at 200 ms.
            new JobRequest.Builder("EnterContestJob")
                    .setExecutionWindow(20L, 1000L)
                    .setBackoffCriteria(200L, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setExtras(extras)
                    .build().schedule();
            // The progress stays up until onEnterContestEvent removes it.
            showProgress();
        }
    }

    /**
     * The result arrives in a callback. If there is no app user or no current team user, the
     * fields stay unset, the runnable is skipped and the list gets no adapter.
     */
    private void getTeamForCurrentTeamUser(final Runnable runnable, final boolean loadFromBackend) {
        AppUserHolder.getInstance(getContext()).requestAppUser(getActivity(), new AsyncObjectLoader.SingleResultRunnable<AppUser>() {
            @Override
            public void run() {
                appUser = getResult();
                if (appUser != null) {
                    teamUser = appUser.getCurrentTeamUser();
                    //user could have been removed from team
                    if (teamUser != null) {
                        fetchData();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                }
            }

            private void fetchData() {
                if (contest == null || loadFromBackend) {
                    contest = Contest.loadFromDB(contestId);
                }
            }
        });
    }

    private void initializeListView(TeamUser teamUser, AppUser appUser) {
        // The callback can arrive after the fragment has been detached. In that case getContext()
        // would give no context, so no adapter is built.
        if (isAdded() && teamUser != null && appUser != null) {
            final ContestFormRecyclerViewAdapter adapter = new ContestFormRecyclerViewAdapter(contest, appUser, teamUser, getContext());
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected CharSequence getScreenTitle() {
        // The title is null while the contest is still loading.
        return contest != null ? contest.getName() : null;
    }

    @Override
    public CharSequence getProgressMessage() {
        return getResources().getString(R.string.contest_form_progress_message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onValidateContestFormEvent(ValidateContestFormEvent event) {
        // The adapter posts this event after each text change, so the send action follows whether
        // all fields are filled.
        setMenuActionEnabled(event.valid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterContestEvent(EnterContestEvent event) {
        removeProgress();

        if (event.success) {
            //display success message and move back to previous screen
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.contest_form_success);
            builder.setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Pops every entry above the one named after ContestFragment; flag 0 keeps
                    // that entry, so the contest screen is shown again.
                    fragmentManager.popBackStack(ContestFragment.class.getSimpleName(), 0);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        //there has been an error
        else {
            //user is allowed to retry
            setMenuActionEnabled(true);
            //display error message
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(event.errorMessage);
            builder.setNeutralButton(R.string.ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
