/*
 * Exercises the journal tab's cash book against the team from JournalTestBase. Most bookings are
 * posted straight to the API before the screen opens, and openCashBook then refreshes from the
 * backend. The screen opened there is kept in a field that total() and the tab helper read, so it
 * must be opened first. Each tab click or menu press rebuilds the list, and the list is read again
 * after it. Forms are separate activities taken with next(), driven by their menu actions and
 * closed with close().
 */
package de.ms4.deinteam.journal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.torvotia.currencyedittext.CurrencyEditText;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.register.TransactionCategory;
import de.ms4.deinteam.ui.journal.transactions.JournalFragment;

import java.util.ArrayList;
import java.util.List;

import host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * The cash book: loading it, its tabs, sorts and total; booking and editing a transaction;
 * marking one paid and deleting one; the transaction categories loaded at start.
 */
public class CashBookTest extends JournalTestBase {

    /**
     * Set only by openCashBook; total() and shown(list, tabId) read it.
     */
    private JournalFragment journal;

    private void book(String member, String text, double amount, boolean paid) throws Exception {
        // Each booking is for one member; a negative amount is a payout, and unpaid entries are
        // the ones under offenTv below.
        post("api/journal/createOrUpdateTransaction", new JSONObject().put("teamUserIds", new JSONArray().put(member(member)))
                .put("text", text).put("amount", amount).put("isPaid", paid));
    }

    /** Opens the cash book and pulls it fresh from the backend. */
    private RecyclerView openCashBook() {
        journal = (JournalFragment) openTile(R.string.menu_journal_journal);
        // The refresh makes the list show bookings posted to the backend before the screen opened.
        press(main.get(), R.id.action_refresh);
        return (RecyclerView) journal.getView().findViewById(R.id.transaction_list);
    }

    private String total() {
        return ((TextView) journal.getView().findViewById(R.id.amountTV)).getText().toString();
    }

    private List<String> shown(RecyclerView list, int tabId) {
        // A tab click changes both the list and the total under amountTV, which the tests read
        // right after it.
        journal.getView().findViewById(tabId).performClick();
        return texts(list, R.id.transaction_list_item_text);
    }

    @Test
    public void cashBookShowsItsTabsSortsAndTotal() throws Exception {
        book("Anna Admin", "Jerseys", 20, true);
        book("Ben Back", "Dues", 5, false);
        book("Ben Back", "Balls", -12.5, true);
        RecyclerView list = openCashBook();

        assertEquals(asList("Balls", "Dues", "Jerseys"), shown(list, R.id.alleTV));
        // Total of all: 20 + 5 - 12.5 = 12.50.
        assertEquals("12.50 €", total());
        // Only the unpaid entry is listed here, so the total is its 5.00.
        assertEquals(asList("Dues"), shown(list, R.id.offenTv));
        assertEquals("5.00 €", total());
        // Only the paid positive entry is listed here; the unpaid 5 stays out.
        assertEquals(asList("Jerseys"), shown(list, R.id.einzahlungTv));
        assertEquals("20.00 €", total());
        // The negative entry alone gives a negative total.
        assertEquals(asList("Balls"), shown(list, R.id.auszahlungenTv));
        assertEquals("-12.50 €", total());

        journal.getView().findViewById(R.id.alleTV).performClick();
        List<List<String>> sorted = new ArrayList<>();
        // Each sort is applied in turn and the list read after it, ending on date descending.
        for (int sort : new int[]{R.id.menuSortDateAscending, R.id.menuSortNameAscending, R.id.menuSortNameDescending, R.id.menuSortDateDescending}) {
            press(main.get(), sort);
            sorted.add(texts(list, R.id.transaction_list_item_text));
        }
        // The name sorts order by member rather than text: the first member's entry leads
        // ascending and trails descending. Date ascending is booking order, and date descending,
        // like the unsorted list, is its reverse.
        assertEquals(asList(asList("Jerseys", "Dues", "Balls"), asList("Jerseys", "Balls", "Dues"),
                asList("Balls", "Dues", "Jerseys"), asList("Balls", "Dues", "Jerseys")), sorted);
    }

    @Test
    public void bookingForTwoMembersAndEditingOneShowsInTheCashBook() throws Exception {
        RecyclerView list = openCashBook();
        press(main.get(), R.id.action_add);
        ActivityController<?> form = next();
        chooseAllMembers(form);
        View view = fragment(form).getView();
        ((EditText) view.findViewById(R.id.edit_description)).setText("Shirts");
        CurrencyEditText amount = (CurrencyEditText) view.findViewById(R.id.edit_amount_financial);
        // A zero amount sets an error on the field at once.
        amount.setText("0");
        assertEquals("The amount must not be zero.", amount.getError().toString());
        // 3000 is taken as 30.00; booked for both chosen members it gives two rows and 60.00.
        amount.setText("3000");
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals(asList("Shirts", "Shirts"), texts(list, R.id.transaction_list_item_text));
        // No paid flag was set in the form, so both entries are Open.
        assertEquals(asList("Open", "Open"), texts(list, R.id.transaction_list_item_category));
        assertEquals("60.00 €", total());

        // The two rows share a text, so the edited row is found by member name.
        row(list, R.id.transaction_list_item_username, "Ben Back").performClick();
        form = next();
        press(form.get(), R.id.action_edit);
        ((EditText) fragment(form).getView().findViewById(R.id.edit_description)).setText("Shirts, size XL");
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals("Shirts, size XL", ((TextView) row(list, R.id.transaction_list_item_username, "Ben Back")
                .findViewById(R.id.transaction_list_item_text)).getText().toString());
        // Only the text changed, so the total stays at 60.00.
        assertEquals("60.00 €", total());
    }

    @Test
    public void markingPaidAndDeletingReloadTheCashBook() throws Exception {
        book("Anna Admin", "Dues", 5, false);
        book("Ben Back", "Dues", 7, false);
        RecyclerView list = openCashBook();
        journal.getView().findViewById(R.id.offenTv).performClick();

        View anna = row(list, R.id.transaction_list_item_username, "Anna Admin");
        // A long click shows the row's overlay with its first and second actions.
        anna.performLongClick();
        // While the overlay shows, a tap on the row opens nothing.
        anna.performClick();
        // No activity was started by that tap.
        assertNull(shadowOf(app).getNextStartedActivity());
        anna.findViewById(R.id.first_action).performClick();
        Host.settle();
        // first_action moves the first member's entry out of the open tab, leaving 7.00 of the
        // former 12.00.
        assertEquals(asList("Ben Back"), texts(list, R.id.transaction_list_item_username));
        assertEquals("7.00 €", total());

        View ben = rows(list).get(0);
        ben.performLongClick();
        // second_action removes the remaining entry: the open tab is empty, and the all tab no
        // longer lists it either.
        ben.findViewById(R.id.second_action).performClick();
        Host.settle();
        assertEquals(asList(), texts(list, R.id.transaction_list_item_username));
        assertEquals(asList("Dues"), shown(list, R.id.alleTV));
        assertEquals(asList("Anna Admin"), texts(list, R.id.transaction_list_item_username));
        // Only the entry marked paid is left in the all tab, so the total is 5.00.
        assertEquals("5.00 €", total());
    }

    @Test
    public void transactionCategoriesLoadAtStart() {
        List<String> names = new ArrayList<>();
        // The query has no order clause, so the expected order is the one the rows come back in.
        for (TransactionCategory category : SQLite.select().from(TransactionCategory.class).queryList()) {
            names.add(category.getName());
        }
        assertEquals(asList("expense", "receipts"), names);
    }
}
