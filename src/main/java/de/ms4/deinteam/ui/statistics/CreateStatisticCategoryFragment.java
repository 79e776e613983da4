/*
 * Lets the user name a new statistics category for the team whose id arrives in the fragment
 * arguments, and sends it to the backend on save. onCreate reads the team id and builds the
 * validator. onViewCreated attaches a non-empty check on the name field, whose callback switches
 * the save menu action on or off. onMenuAction checks the form again, then creates the category
 * and closes the activity. The validator has to exist before onViewCreated uses it, which the
 * fragment lifecycle ensures because onCreate runs first.
 */
package de.ms4.deinteam.ui.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.StatisticsCategory;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.util.Collections;
import java.util.List;

/**
 * Fragment providing functionality to create a new {@link StatisticsCategory}.
 */
public class CreateStatisticCategoryFragment extends MenuFragment {
    private static final String TAG = CreateStatisticCategoryFragment.class.getSimpleName();
    /**
     * Handed to the text watcher as its callback, so that each run enables the save action exactly
     * when the validator reports the form as valid.
     */
    private final Runnable setSaveEnabledRunnable = new Runnable() {
        @Override
        public void run() {
            setMenuActionEnabled(isValid());
        }
    };
    private EditText nameEditText;
    /**
     * Bundle.getLong returns 0 when the key is missing, so a bundle without "teamId" yields team
     * id 0 rather than an error.
     */
    private long teamId;

    private CheckValidityUtil checkValidityUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments there is no team to create the category for, so the hosting activity
        // is finished instead.
        if (arguments == null) {
            Log.w(TAG, "Opened fragment without arguments. Closing...");
            getActivity().finish();
        } else {
            teamId = arguments.getLong("teamId");
        }

        checkValidityUtil = new CheckValidityUtil();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_statistic_category, container, false);
        nameEditText = (EditText) view.findViewById(R.id.category_name);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkValidityUtil.add(new CheckValidityTextWatcher(
                nameEditText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN,
                R.string.warning_empty_field, setSaveEnabledRunnable));
    }

    private boolean isValid() {
        return checkValidityUtil.isValid();
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }

    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.singletonList(MenuAction.SAVE);
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
        // The validator is enabled before it is queried, and only a valid form leads to creating
        // the category; an invalid one leaves the screen open.
        checkValidityUtil.setEnabled(true);
        if (checkValidityUtil.isValid()) {
            String name = nameEditText.getText().toString();
            createStatisticCategory(name);
        }
    }

    private void createStatisticCategory(String name) {
        // The backend request is started and the activity is closed at once, without waiting for
        // any result.
        StatisticsCategory.createInBackend(teamId, name);
        getActivity().finish();
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getResources().getString(R.string.create_statistics_screen_title);
    }
}
