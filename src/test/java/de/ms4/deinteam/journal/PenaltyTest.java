/*
 * Covers the journal tab's penalty screens against the team from JournalTestBase: the penalty list
 * with its open and paid tabs, the penalty and catalogue forms, and the sinner ranking. Penalties
 * and catalogue entries are mostly set up by posting to the API, and clear() marks penalties paid
 * the same way. Each screen is opened through open(), which stores it in the shared screen field
 * that text() and the paid-tab clicks read. Forms are separate activities taken with next(); they
 * are filled through type() and select(), then saved from the menu and closed. Long clicks on list
 * rows bring up first and second actions, each followed by Host.settle before the list is read.
 */
package de.ms4.deinteam.journal;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import de.ms4.deinteam.R;
import de.ms4.deinteam.job.HttpClient;
import de.ms4.deinteam.state.ApiRegistrationState;

import host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Penalties: the open and paid lists, giving and editing a penalty, marking one paid and
 * deleting one, the penalty catalogue and the sinner ranking.
 */
public class PenaltyTest extends JournalTestBase {

    /**
     * Set by open(); text() and the paid-tab clicks read it.
     */
    private Fragment screen;

    private void penalize(String member, String description, double amount, String unit) throws Exception {
        // With unit null the amount is money; otherwise it counts that unit, as in 1 crate of
        // beer. Putting a null value leaves type out of the JSON.
        post("api/penalty/createPenalties", new JSONObject().put("teamUserIds", new JSONArray().put(member(member)))
                .put("description", description).put("amount", amount).put("isFinancialAmount", unit == null).put("type", unit));
    }

    /** Another phone of the cashier's marks the penalty paid. */
    private void clear(String description) throws Exception {
        PersistableBundleCompat query = new PersistableBundleCompat();
        query.putLong("team_id", teamId);
        query.putLong("last_updated", 0);
        // The list is read straight from the API with the app's token, not from the app's store.
        JSONArray penalties = new HttpClient.Builder(app).path("api/penalty/load").token(ApiRegistrationState.getInstance(app).getToken())
                .queryParameters(query).build().get().getJSONArray("penalties");
        for (int i = 0; i < penalties.length(); i++) {
            // Every penalty with this description is cleared, not only the first.
            if (penalties.getJSONObject(i).getString("description").equals(description)) {
                // The update goes through post(), not through the screen, so the app sees it only
                // when it next loads penalties.
                post("api/penalty/updatePenalty", new JSONObject().put("penaltyId", penalties.getJSONObject(i).getLong("penaltyId")).put("isCleared", true));
            }
        }
    }

    private RecyclerView open(int tileId, int listId) {
        screen = openTile(tileId);
        // The list id differs per tile, so callers pass both.
        return (RecyclerView) screen.getView().findViewById(listId);
    }

    private String text(int viewId) {
        return ((TextView) screen.getView().findViewById(viewId)).getText().toString();
    }

    private static void type(ActivityController<?> form, int viewId, String text) {
        ((EditText) fragment(form).getView().findViewById(viewId)).setText(text);
    }

    /** Whether the form's save action is enabled (a tap on a disabled one would still fire here). */
    private static boolean saveEnabled(ActivityController<?> form) {
        // Settling first lets pending work update the menu before its state is read.
        Host.settle();
        return ((Toolbar) form.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_save).isEnabled();
    }

    /** Picks the spinner's entry as a tap would, and lets its listener run. */
    private static void select(ActivityController<?> form, int spinnerId, String entry) {
        Spinner spinner = (Spinner) fragment(form).getView().findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Matching uses the adapter item's toString. With several matches the last one wins;
            // with none, the selection stays as it was.
            if (spinner.getItemAtPosition(i).toString().equals(entry)) {
                spinner.setSelection(i);
            }
        }
        // A measure and layout at a fixed 1000 by 100 pixels, each followed by Host.settle, is run
        // twice after the selection.
        for (int pass = 0; pass < 2; pass++) {
            spinner.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            spinner.layout(0, 0, 1000, 100);
            Host.settle();
        }
    }

    @Test
    public void penaltiesShowOpenAndPaidWithTheirTotals() throws Exception {
        penalize("Anna Admin", "Late for training", 2, null);
        penalize("Ben Back", "Red card", 20, null);
        // An in-kind penalty: amount 1, counted in crates of beer.
        penalize("Ben Back", "Birthday round", 1, "crate of beer");
        clear("Red card");
        RecyclerView list = open(R.string.menu_journal_penalty_journal, R.id.transaction_list);

        // The later-created penalty comes first, and the cleared one is not in the open list.
        assertEquals(asList("Birthday round", "Late for training"), texts(list, R.id.transaction_list_item_text));
        // Money is shown with a decimal comma; in-kind amounts as count and unit.
        assertEquals(asList("1 crate of beer", "2,00 €"), texts(list, R.id.transaction_list_item_amount));
        assertEquals(asList("Open", "Open"), texts(list, R.id.transaction_list_item_category));
        // Only money counts in the total: the 2.00 open money penalty, with the in-kind one adding
        // nothing.
        assertEquals("2.00 €", text(R.id.amountTV));
        screen.getView().findViewById(R.id.paidTV).performClick();
        assertEquals(asList("Red card"), texts(list, R.id.transaction_list_item_text));
        assertEquals(asList("Paid"), texts(list, R.id.transaction_list_item_category));
        // The paid tab's total is the cleared 20.
        assertEquals("20.00 €", text(R.id.amountTV));
    }

    @Test
    public void penaltyFromTheCatalogueGoesToTwoMembersAndOneIsEditedIntoBeer() throws Exception {
        // Adds a catalogue entry worth 0.53, which the form's description spinner then offers.
        post("api/penalty/updateDefaultPenalty", new JSONObject().put("description", "Lost the ball bag").put("defaultAmount", 0.53));
        RecyclerView list = open(R.string.menu_journal_penalty_journal, R.id.transaction_list);
        press(main.get(), R.id.action_add);
        ActivityController<?> form = next();
        // A catalogue amount is taken over to the cent.
        select(form, R.id.spinner_description, "Lost the ball bag (0,53 €)");
        // The catalogue amount arrives in the amount field as exactly 0.53.
        assertEquals("$0.53", ((EditText) fragment(form).getView().findViewById(R.id.edit_amount_financial)).getText().toString());
        select(form, R.id.spinner_description, "Late for a match (5,00 €)");
        // No member chosen yet: saving is refused.
        press(form.get(), R.id.action_save);
        // A refused save leaves the form open.
        assertFalse(form.get().isFinishing());
        chooseAllMembers(form);
        // A zero amount is marked invalid and can't be saved.
        type(form, R.id.edit_amount_financial, "0");
        // A zero amount disables the save action.
        assertFalse(saveEnabled(form));
        // 500 is taken as 5.00, for each of the two members.
        type(form, R.id.edit_amount_financial, "500");
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals(asList("Late for a match", "Late for a match"), texts(list, R.id.transaction_list_item_text));
        // Two money penalties of 5.00 give 10.00.
        assertEquals("10.00 €", text(R.id.amountTV));

        row(list, R.id.transaction_list_item_username, "Ben Back").performClick();
        form = next();
        press(form.get(), R.id.action_edit);
        // Switching the penalty type to in kind brings up the natural amount and unit fields
        // filled in next.
        select(form, R.id.penaltyTypeSpinner, "In kind");
        type(form, R.id.edit_amount_natural, "2");
        type(form, R.id.edit_amount_natural_type, "crate of beer");
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals("2 crate of beer", ((TextView) row(list, R.id.transaction_list_item_username, "Ben Back")
                .findViewById(R.id.transaction_list_item_amount)).getText().toString());
        // The edited penalty now counts in crates, so only the other member's 5.00 stays in the
        // money total.
        assertEquals("5.00 €", text(R.id.amountTV));
    }

    @Test
    public void markingTwoPaidAndDeletingOneMovesThemToThePaidList() throws Exception {
        penalize("Anna Admin", "Late for training", 2, null);
        penalize("Ben Back", "Forgot kit", 3, null);
        penalize("Ben Back", "Red card", 20, null);
        RecyclerView list = open(R.string.menu_journal_penalty_journal, R.id.transaction_list);

        for (String next : new String[]{"Forgot kit", "Late for training"}) {
            // Each pass takes the first row, which is the newest open penalty, and its action
            // makes the next one first.
            View row = rows(list).get(0);
            row.performLongClick();
            assertEquals(View.VISIBLE, row.findViewById(R.id.first_action).getVisibility());
            // first_action marks the penalty paid and takes it out of the open list.
            row.findViewById(R.id.first_action).performClick();
            Host.settle();
            assertEquals(next, texts(list, R.id.transaction_list_item_text).get(0));
        }
        View row = rows(list).get(0);
        row.performLongClick();
        // second_action on the last open penalty removes it, leaving the open list empty.
        row.findViewById(R.id.second_action).performClick();
        Host.settle();
        assertEquals(asList(), texts(list, R.id.transaction_list_item_text));

        screen.getView().findViewById(R.id.paidTV).performClick();
        // All three appear under paid, including the deleted one.
        assertEquals(asList("Red card", "Forgot kit", "Late for training"), texts(list, R.id.transaction_list_item_text));
        // The deleted penalty is listed with category Disabled.
        assertEquals(asList("Paid", "Paid", "Disabled"), texts(list, R.id.transaction_list_item_category));
        // Total 23 = 20 + 3; the deleted 2 is left out.
        assertEquals("23.00 €", text(R.id.amountTV));
        // A paid penalty offers no actions.
        assertFalse(rows(list).get(0).performLongClick());
    }

    @Test
    public void aPenaltyOfAMemberTheAppHasNotLoadedYetIsMarkedPaid() throws Exception {
        // The member joins only after the app stored its members, and joinTeam returns the team
        // user id the penalty goes to.
        long carl = joinTeam(newUser("Carl", "New"));
        post("api/penalty/createPenalties", new JSONObject().put("teamUserIds", new JSONArray().put(carl))
                .put("description", "Forgot kit").put("amount", 3).put("isFinancialAmount", true));
        RecyclerView list = open(R.string.menu_journal_penalty_journal, R.id.transaction_list);

        View row = rows(list).get(0);
        row.performLongClick();
        // That unknown member's penalty is marked paid like any other.
        row.findViewById(R.id.first_action).performClick();
        Host.settle();
        screen.getView().findViewById(R.id.paidTV).performClick();
        assertEquals(asList("Forgot kit"), texts(list, R.id.transaction_list_item_text));
    }

    @Test
    public void catalogueEntriesAreAddedEditedAndDisabled() throws Exception {
        RecyclerView list = open(R.string.menu_journal_penalty_catalogue, R.id.penalty_description_list);
        // The catalogue starts with seven entries.
        assertEquals(7, rows(list).size());
        press(main.get(), R.id.action_add);
        ActivityController<?> form = next();
        type(form, R.id.edit_description, "Forgot shin pads");
        select(form, R.id.spinner_penalty_type, "In kind");
        type(form, R.id.edit_amount_natural, "1");
        // No unit yet: saving is refused.
        press(form.get(), R.id.action_save);
        // A refused save leaves the form open.
        assertFalse(form.get().isFinishing());
        type(form, R.id.edit_amount_natural_type, "crate of beer");
        press(form.get(), R.id.action_save);
        close(form);
        // The new entry is found by its description.
        View added = row(list, R.id.penalty_description_list_item_description, "Forgot shin pads");
        assertEquals("1 crate of beer", ((TextView) added.findViewById(R.id.penalty_description_list_item_amount)).getText().toString());
        assertEquals("In kind", ((TextView) added.findViewById(R.id.penalty_description_list_item_type)).getText().toString());

        click(list, R.id.penalty_description_list_item_description, "Red card");
        form = next();
        press(form.get(), R.id.action_edit);
        // An empty amount disables the save action.
        type(form, R.id.edit_amount_financial, "");
        assertFalse(saveEnabled(form));
        // 2500 is read as 25.00.
        type(form, R.id.edit_amount_financial, "2500");
        press(form.get(), R.id.action_save);
        close(form);
        assertEquals("25,00 €", ((TextView) row(list, R.id.penalty_description_list_item_description, "Red card")
                .findViewById(R.id.penalty_description_list_item_amount)).getText().toString());

        View birthday = row(list, R.id.penalty_description_list_item_description, "Birthday round");
        birthday.performLongClick();
        // A long click followed by a tap on the row takes the entry out of the list.
        birthday.performClick();
        Host.settle();
        assertFalse(texts(list, R.id.penalty_description_list_item_description).contains("Birthday round"));
        // 7 + 1 added - 1 removed = 7.
        assertEquals(7, rows(list).size());
    }

    @Test
    public void sinnerRankingRanksMembersByTheirMoneyPenalties() throws Exception {
        penalize("Anna Admin", "Late for training", 2, null);
        penalize("Anna Admin", "Birthday round", 1, "crate of beer");
        penalize("Ben Back", "Forgot kit", 3, null);
        penalize("Ben Back", "Red card", 20, null);
        clear("Forgot kit");
        // The penalty list is opened and left with back before the ranking tile is opened.
        open(R.string.menu_journal_penalty_journal, R.id.transaction_list);
        main.get().onBackPressed();
        RecyclerView list = open(R.string.menu_journal_penalty_ranking, R.id.sinner_ranking_list);

        // The member with more money penalties ranks first.
        assertEquals(asList("#1", "#2"), texts(list, R.id.textView_sinner_rank));
        assertEquals(asList("Ben Back", "Anna Admin"), texts(list, R.id.textView_teamuser_nick));
        // Fined: 3 + 20 = 23 for one member, and 2 for the other, whose crate of beer is not
        // money.
        assertEquals(asList("23,00 €", "2,00 €"), texts(list, R.id.textView_money_fined));
        // Only the cleared 3.00 counts as paid.
        assertEquals(asList("3,00 €", "0,00 €"), texts(list, R.id.textView_money_paid));
        // Owed is fined minus paid: 23 - 3 = 20 and 2 - 0 = 2.
        assertEquals(asList("20,00 €", "2,00 €"), texts(list, R.id.textView_money_owed));
    }
}
