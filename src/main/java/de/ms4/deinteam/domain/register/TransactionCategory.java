/*
 * Models a transaction category with an id, a name and a deprecated icon. Categories come from
 * backend JSON: one at a time through fromJSON, which can save right away, or as a list through
 * fromJSONArray, which parses without saving and then saves the whole list through
 * TransactionHelper. parse finds a stored category by its lowercased name. Transaction uses parse
 * and id lookups to fill its category. Refreshing is refused here as in Transaction, pointing to
 * Journal.
 */
package de.ms4.deinteam.domain.register;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.Select;

import de.ms4.deinteam.domain.media.Image;
import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;
import de.ms4.deinteam.domain.util.TransactionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionCategory extends DTBaseModel {
    private static final String TAG = TransactionCategory.class.getSimpleName();

    /**
     * Five minutes, returned by getTimeOut.
     */
    private static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(5L, TimeUnit.MINUTES);


    long id;

    Image icon;

    String name;

    @NonNull
    public static TransactionCategory fromJSON(JSONObject jsonCategory, boolean save) throws JSONException {
        TransactionCategory c = new TransactionCategory();
        c.setId(jsonCategory.getLong("transactionCategoryId"));
        c.setName(jsonCategory.getString("name"));
        if (save) {
            c.save();
        }
        return c;
    }

    public static
    @NonNull List<TransactionCategory> fromJSONArray(JSONArray jsonArray, int teamId) throws JSONException {
        List<TransactionCategory> transactionCategories = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            transactionCategories.add(TransactionCategory.fromJSON(jsonArray.getJSONObject(i), false));
        }
        // The parsed list and the teamId are handed to TransactionHelper together, after every
        // element has parsed. A JSONException part way through therefore saves nothing.
        TransactionHelper.save(transactionCategories, TransactionCategory.class, teamId);
        return transactionCategories;
    }

    /**
     * The argument is lowercased before an exact equality test, so it only matches rows whose
     * stored name is lowercase. A null name throws NullPointerException, and no match returns
     * null.
     */
    public static TransactionCategory parse(String name) {
        return new Select()
                .from(TransactionCategory.class)
                .where(TransactionCategory_Table.name.is(name.toLowerCase()))
                .querySingle();
    }

    @Override
    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    public void refreshFromBackend() {
        throw new UnsupportedOperationException("Please use " + Journal.class.getName() + "#refreshFromBackend()");
    }

    @Deprecated
    public Image getIcon() {
        return icon;
    }

    @Deprecated
    public void setIcon(Image icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
