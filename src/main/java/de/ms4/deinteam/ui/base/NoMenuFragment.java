package de.ms4.deinteam.ui.base;

import java.util.Collections;
import java.util.List;

/**
 * Parent class for Fragments that have no Menu Actions.
 */
public abstract class NoMenuFragment extends MenuFragment {

    /**
     * An empty, non-null list still posts a request, clearing the activity's earlier actions.
     */
    @Override
    protected List<MenuAction> getMenuActions() {
        return Collections.emptyList();
    }

    @Override
    protected void onMenuAction(MenuAction menuAction) {
    }

    @Override
    public CharSequence getProgressMessage() {
        return null;
    }
}
