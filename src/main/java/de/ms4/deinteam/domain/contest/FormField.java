/*
 * Stores one named form field of a Contest, parsed from JSON and saved through FormField_Adapter.
 * fromJSONArray and fromJSON build instances and link each one to its contest through a
 * foreign-key container, which the adapter writes to contestForeignKeyContainer_id. delete removes
 * all fields of one contest by that column. The fields are package-private so the adapter reads
 * and writes them directly.
 */
package de.ms4.deinteam.domain.contest;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.container.ForeignKeyContainer;

import de.ms4.deinteam.domain.util.DTBaseModel;
import de.ms4.deinteam.domain.util.ExpiryChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a property in a form-element in a {@link Contest}.
 */
public class FormField extends DTBaseModel {

    /**
     * Returned by getTimeOut as this model's 15-minute timeout.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(15L, TimeUnit.MINUTES);

    long id;

    String name;

    ForeignKeyContainer<Contest> contestForeignKeyContainer;

    /**
     * Replaces any earlier link; the container carries the contest key, not the Contest object.
     */
    void associateStatistics(Contest contest) {
        contestForeignKeyContainer = FlowManager.getContainerAdapter(Contest.class).toForeignKeyContainer(contest);
    }

    /**
     * An element that is not an object, or that lacks id or name, throws JSONException, and the
     * call returns no partial list.
     */
    public static List<FormField> fromJSONArray(JSONArray jsonArray, Contest contest) throws JSONException {
        List<FormField> fields = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            fields.add(FormField.fromJSON(jsonObject, contest));
        }
        return fields;
    }

    /**
     * getLong and getString throw JSONException on a missing key, so both id and name are
     * required.
     */
    public static FormField fromJSON(JSONObject jsonObject, Contest contest) throws JSONException {
        FormField formField = new FormField();

        formField.id = jsonObject.getLong("id");
        formField.name = jsonObject.getString("name");

        formField.associateStatistics(contest);
        return formField;
    }

    /**
     * Deletes by the foreign-key column, since the schema's ON DELETE NO ACTION leaves fields in
     * place when a contest row is removed.
     */
    public static void delete(long contestId) {
        SQLite.delete().from(FormField.class).where(FormField_Table.contestForeignKeyContainer_id.eq(contestId)).execute();
    }

    @Override
    protected void refreshFromBackend() {
        // nothing to do
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }
}
