/*
 * Describes a contest form field drawn from a fixed set of kinds; each kind carries a length limit
 * and an Android input type for its editor. fromJSONArray and fromJSON build fields from JSON and
 * tie each one to its contest. delete removes every stored StandardField of one contest by that
 * contest's id. getTimeOut supplies a 15-minute timeout to the superclass.
 */
package de.ms4.deinteam.domain.contest;

import android.text.InputType;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import de.ms4.deinteam.domain.util.ExpiryChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandardField extends FormField {

    private static final int SHORT_TEXT_SIZE = 50;
    /**
     * A single shared instance; getTimeOut returns this same object for every field.
     */
    public static final ExpiryChecker.TimeOut TIMEOUT = new ExpiryChecker.TimeOut(15L, TimeUnit.MINUTES);

    StandardFieldType type;

    public StandardFieldType getType() {
        return type;
    }

    public void setType(StandardFieldType type) {
        this.type = type;
    }

    @Override
    protected ExpiryChecker.TimeOut getTimeOut() {
        return TIMEOUT;
    }

    @Override
    protected void refreshFromBackend() {
    }

    /**
     * The list is presized to the array length. The first malformed element throws JSONException,
     * and no partial list is returned.
     */
    public static List<FormField> fromJSONArray(JSONArray formFields, Contest contest) throws JSONException {
        List<FormField> fields = new ArrayList<>(formFields.length());
        for (int i = 0; i < formFields.length(); i++) {
            JSONObject field = formFields.getJSONObject(i);
            fields.add(fromJSON(field, contest));
        }
        return fields;
    }

    /**
     * id, name and type are all required: getLong and getString throw JSONException when a key is
     * missing. valueOf throws IllegalArgumentException unless type exactly matches a constant
     * name, including case, so "EmailAddress" works and "emailAddress" does not.
     */
    public static StandardField fromJSON(JSONObject field, Contest contest) throws JSONException {
        StandardField standardField = new StandardField();
        standardField.id = field.getLong("id");
        standardField.name = field.getString("name");
        String type = field.getString("type");
        standardField.type = StandardFieldType.valueOf(type);
        standardField.associateStatistics(contest);
        return standardField;
    }

    /**
     * The parameter is the contest's id, matched against the stored foreign key column; fields
     * belonging to other contests are left untouched.
     */
    public static void delete(long contest) {
        SQLite.delete().from(StandardField.class)
                .where(StandardField_Table.contestForeignKeyContainer_id.eq(contest))
                .execute();
    }

    /**
     * Constant names double as stored and received values, because fromJSON and the adapters use
     * valueOf and name(). Renaming a constant breaks reading existing rows and incoming JSON.
     */
    public enum StandardFieldType {
        /**
         * Each input type combines a class with flags by bitwise OR, and every kind shares the
         * 50-character limit.
         */
        FirstName(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        LastName(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        Birthday(SHORT_TEXT_SIZE, 0),
        EmailAddress(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS),
        Phone(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_PHONE),
        Position(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        Number(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_NUMBER),
        Shoes(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        ShoeBrand(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        ShoeModel(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS),
        ShoeSize(SHORT_TEXT_SIZE, 0),
        JerseySize(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT),
        TrousersSize(SHORT_TEXT_SIZE, InputType.TYPE_CLASS_TEXT);

        private final int maxLength;
        private final int inputType;

        StandardFieldType(int maxLength, int inputType) {

            this.maxLength = maxLength;
            this.inputType = inputType;
        }

        public int getMaxLength() {
            return this.maxLength;
        }
        public int getInputType() { return inputType; }

    }
}
