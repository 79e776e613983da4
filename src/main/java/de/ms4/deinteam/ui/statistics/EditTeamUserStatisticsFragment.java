/*
 * Shows one team member's value for a single statistic and lets the user adjust it with plus and
 * minus buttons before saving. onCreate loads the statistic by the id in the arguments and
 * resolves its team user and team from it. onCreateView fills in the avatar and name and wires the
 * buttons. The buttons change only a local offset, and the stored value stays untouched until
 * save. onMenuAction writes the stored value plus the offset to the backend and finishes the
 * activity, so the fields set in onCreate must be present by then.
 */
package de.ms4.deinteam.ui.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.statistics.TeamUserStatistics;
import de.ms4.deinteam.domain.team.Team;
import de.ms4.deinteam.domain.team.TeamUserForTeam;
import de.ms4.deinteam.ui.base.MenuFragment;
import de.ms4.deinteam.ui.util.ImageHelper;

import java.util.Collections;
import java.util.List;

/**
 * Fragment providing functionality to change the {@code TeamUserStatistics.value} of a
 * {@link TeamUserStatistics} related to a {@link TeamUserForTeam}.
 */
public class EditTeamUserStatisticsFragment extends MenuFragment {
    private static final String TAG = EditTeamUserStatisticsFragment.class.getSimpleName();
    private TeamUserForTeam teamUser;
    private TeamUserStatistics statistics;
    private Team team;
    private TextView amountEditText;
    /**
     * Net number of plus and minus taps since the screen opened. The shown amount and the saved
     * value are both the stored value plus this offset.
     */
    private int offset;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments == null) {
            Log.w(TAG, "Opened fragment without arguments. Closing...");
            getActivity().finish();
        } else {
            // Bundle.getLong returns 0 when the key is absent, so the statistic loaded then is the
            // one with id 0.
            long teamUserStatisticsId = arguments.getLong("teamUserStatisticsId");
            statistics = TeamUserStatistics.load(teamUserStatisticsId);
            teamUser = statistics.getTeamUser();
            team = teamUser.getTeam();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_team_user_statistics, container, false);

        ImageView iconImageView = (ImageView) view.findViewById(R.id.imageView_user_icon);
        TextView userNameEditText = (TextView) view.findViewById(R.id.textView_teamuser_name);
        amountEditText = (TextView) view.findViewById(R.id.team_user_statistics_value);
        Button minusButton = (Button) view.findViewById(R.id.button_minus);
        Button plusButton = (Button) view.findViewById(R.id.button_plus);

        ImageHelper.setImage(new Handler(), view.getContext(), iconImageView, teamUser, R.drawable.ic_avatar_placeholder_plain_dark);
        // The member's name is shown in upper case.
        userNameEditText.setText(teamUser.getName().toUpperCase());
        updateAmountLabel();

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset--;
                updateAmountLabel();
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offset++;
                updateAmountLabel();
            }
        });
        return view;
    }

    /**
     * Worked example: a stored value of 5 after two minus taps gives an offset of -2, so the label
     * reads 3.
     */
    private void updateAmountLabel() {
        int amount = statistics.getValue() + offset;
        String amountText = amount + "";
        amountEditText.setText(amountText);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
        // With no net change nothing is sent and the activity stays open. For example, one plus
        // and one minus tap bring the offset back to 0.
        if (offset != 0) {
            int newValue = statistics.getValue() + offset;
            updateTeamUserStatisticsValue(newValue);
        }
    }

    private void updateTeamUserStatisticsValue(int newValue) {
        // The team id comes from the team user's team that was resolved in onCreate, not from the
        // arguments.
        statistics.updateBackendWithValue(team.getId(), newValue);
        getActivity().finish();
    }

    @Override
    protected CharSequence getScreenTitle() {
        // Returns null when onCreate found no arguments and never loaded the statistic.
        return statistics != null ? statistics.getStatistic().getName() : null;
    }
}
