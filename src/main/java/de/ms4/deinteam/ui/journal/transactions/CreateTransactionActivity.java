package de.ms4.deinteam.ui.journal.transactions;

import android.support.v4.app.Fragment;

import de.ms4.deinteam.ui.base.FragmentHostActivity;

/**
 * Hosts CreateTransactionFragment. Started without extras it creates a transaction; with a
 * transaction's id under "transactionId" it shows that transaction, editable on EDIT. The extras
 * become the fragment's arguments, as {@link CreateTransactionFragment#newInstance(Long)} makes
 * them.
 */
public class CreateTransactionActivity extends FragmentHostActivity {

    @Override
    protected Fragment createFragment() {
        return CreateTransactionFragment.newInstance(null);
    }
}
