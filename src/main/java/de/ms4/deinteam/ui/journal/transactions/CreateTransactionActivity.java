package de.ms4.deinteam.ui.journal.transactions;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.PreconditionActivityNavigatorFragment;
import de.ms4.deinteam.ui.base.MenuActivity;

/**
 * Hosts CreateTransactionFragment. Started without extras it creates a transaction; with the
 * {@link #EXTRA_TRANSACTION_ID} extra it shows that transaction, editable on EDIT.
 */
public class CreateTransactionActivity extends MenuActivity {

    /**
     * Long extra: the id of the transaction to show.
     */
    public static final String EXTRA_TRANSACTION_ID = "transactionId";

    private static final String TAG = CreateTransactionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreconditionActivityNavigatorFragment.install(this);

        setContentView(R.layout.activity_select_team);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fm = getSupportFragmentManager();

        // Adds the fragment only when the container is empty, so after recreation the restored
        // fragment is reused rather than stacked.
        if (fm.findFragmentById(R.id.main_fragment_container) == null) {
            Bundle extras = getIntent().getExtras();
            Long transactionId = extras != null && extras.containsKey(EXTRA_TRANSACTION_ID)
                    ? extras.getLong(EXTRA_TRANSACTION_ID) : null;
            fm.beginTransaction()
                    .replace(R.id.main_fragment_container, CreateTransactionFragment.newInstance(transactionId))
                    .commit();
        }
    }

    @Override
    protected String getTrackingName() {
        return getClass().getSimpleName();
    }
}
