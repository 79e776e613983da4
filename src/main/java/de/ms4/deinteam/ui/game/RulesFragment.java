/*
 * Inflates a static layout and sets the screen title from the string resource menu_game_rules.
 */
package de.ms4.deinteam.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.base.NoMenuFragment;

/**
 * Shows the rules of the bet game, including how a bet earns points.
 */
public class RulesFragment extends NoMenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // False leaves attaching the view to the fragment manager; passing true would attach it a
        // second time and fail.
        return inflater.inflate(R.layout.fragment_game_rules, container, false);
    }

    @Override
    protected CharSequence getScreenTitle() {
        return getString(R.string.menu_game_rules);
    }
}
