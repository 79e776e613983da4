/*
 * Backs the contest form list, with one text row per field: first the contest's standard fields,
 * sorted by type, then its free-text fields in cursor order. inputData maps each field id to its
 * current non-empty text. It is first filled from the app user's and team user's profile, then
 * updated by the text watchers, the birthday picker and the shoe size picker. The fragment reads
 * the two field lists and inputData directly when the form is sent. After each text change the
 * adapter posts a ValidateContestFormEvent telling whether every field has a value.
 */
package de.ms4.deinteam.ui.contest;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.list.FlowCursorList;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.AppUser;
import de.ms4.deinteam.domain.contest.Contest;
import de.ms4.deinteam.domain.contest.FormField;
import de.ms4.deinteam.domain.contest.StandardField;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.event.contest.ValidateContestFormEvent;
import de.ms4.deinteam.ui.sidebar.user.EditTeamUserFragment;
import de.ms4.deinteam.ui.util.DTDatePickerDialogWrapper;
import de.ms4.deinteam.ui.util.UIUtil;
import de.ms4.deinteam.ui.util.validation.CheckValidityTextWatcher;
import de.ms4.deinteam.ui.util.validation.CheckValidityUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ContestFormRecyclerViewAdapter extends RecyclerView.Adapter<ContestFormRecyclerViewAdapter.ViewHolder> {
    /**
     * Package-private so that the fragment can read the form contents on send; the same holds for
     * the next two fields.
     */
    final FlowCursorList<FormField> freeTextFields;
    final List<StandardField> standardFields;
    /**
     * Only non-empty values are kept, because an emptied field is removed. Its size therefore
     * counts the filled fields, which validate() relies on.
     */
    final LongSparseArray<String> inputData;
    private final Contest contest;
    private final Context context;
    /**
     * Gets one validity watcher for each view holder created.
     */
    private CheckValidityUtil checkValidityUtil;
    /**
     * Kept so that a touch and a focus change arriving together open only one date picker.
     */
    private DTDatePickerDialogWrapper datePickerDialog;
    private final Runnable textChangedRunnable = new Runnable() {
        @Override
        public void run() {
            validate();
        }
    };

    ContestFormRecyclerViewAdapter(Contest contest, AppUser currentAppUser, TeamUser teamUser, Context context) {
        this.freeTextFields = contest.getFreeTextFieldCursorList();
        this.standardFields = contest.getStandardFieldList();
        // Enum compareTo follows declaration order, so rows appear in the order the
        // StandardFieldType constants are declared, not the order the contest gives.
        Collections.sort(this.standardFields, new Comparator<StandardField>() {
            @Override
            public int compare(StandardField lhs, StandardField rhs) {
                return lhs.getType().compareTo(rhs.getType());
            }
        });
        this.inputData = new LongSparseArray<>();
        this.contest = contest;
        this.context = context;

        checkValidityUtil = new CheckValidityUtil();

        // Filled before any row is bound, so the first bind already shows the profile values.
        populateInputData(inputData, currentAppUser, teamUser);
    }

    private void validate() {
        // Only entries are counted, e.g. 3 standard plus 2 free-text fields need exactly 5 stored
        // values. So the result is right only while each field id is distinct and every stored
        // value belongs to a field of this form.
        boolean valid = inputData.size() == freeTextFields.getCount() + standardFields.size();
        EventBus.getDefault().post(new ValidateContestFormEvent(valid));
    }

    private void populateInputData(LongSparseArray<String> inputData, AppUser appUser, TeamUser teamUser) {
        for (int i = 0; i < standardFields.size(); i++) {
            StandardField standardField = standardFields.get(i);
            long standardFieldId = standardField.getId();
            StandardField.StandardFieldType standardFieldType = standardField.getType();
            String value = getValueForType(standardFieldType, appUser, teamUser);
            // A null value leaves no entry, so that field counts as unfilled until the user types
            // into it.
            if (value != null) {
                inputData.put(standardFieldId, value);
            }
        }
    }

    @Nullable
    private String getValueForType(StandardField.StandardFieldType standardFieldType, AppUser appUser, TeamUser teamUser) {
        String value = null;
        switch (standardFieldType) {
            case FirstName:
                value = appUser.getFirstName();
                break;
            case LastName:
                value = appUser.getLastName();
                break;
            case Birthday:
                Date birthDate = appUser.getBirthday();
                if (birthDate != null) {
                    value = UIUtil.toDateString(context, birthDate);
                }
                break;
            case EmailAddress:
                value = appUser.getEmail();
                break;
            case Phone:
                value = appUser.getPhone();
                break;
            case Position:
                value = teamUser.getPosition();
                break;
            case Number:
                value = teamUser.getNumber();
                break;
            case Shoes:
                value = teamUser.getShoes();
                break;
            case ShoeBrand:
                value = teamUser.getShoeBrand();
                break;
            case ShoeModel:
                value = teamUser.getShoes();
                break;
            case ShoeSize:
                double shoeSize = teamUser.getShoeSize();
                if (shoeSize > 0) {
                    value = NumberFormat.getNumberInstance().format(shoeSize);
                }
                break;
            case JerseySize:
                value = teamUser.getJerseySize();
                break;
            case TrousersSize:
                value = teamUser.getTrousersSize();
                break;
        }
        return value;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_contest_form_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        // The field id is read from the holder at change time, not captured here. A recycled
        // holder therefore writes to whichever field it is bound to at that moment.
        viewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                long formFieldId = viewHolder.id;
                String value = s.toString();
                // An empty text removes the entry rather than storing "", which keeps the count in
                // validate() equal to the number of filled fields.
                if (value.length() > 0) {
                    inputData.put(formFieldId, value);
                } else {
                    inputData.remove(formFieldId);
                }
            }
        });

        // Its runnable calls validate() on every change, which posts the validation event the
        // fragment listens to.
        CheckValidityTextWatcher textWatcher = new CheckValidityTextWatcher(viewHolder.editText, CheckValidityTextWatcher.NOT_EMPTY_PATTERN, R.string.warning_input_not_set, textChangedRunnable);
        checkValidityUtil.add(textWatcher);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int standardFieldsCount = standardFields.size();
        int freeTextFieldsCount = freeTextFields.getCount();

        TextInputEditText editText = holder.editText;
        FormField formField = null;

        // Positions below the standard count map to standard fields and the rest to free-text
        // fields. For example, with 4 standard and 3 free-text fields, position 5 is free-text
        // field index 1.
        if (position < standardFieldsCount) {
            formField = standardFields.get(position);
            StandardField.StandardFieldType standardFieldType = ((StandardField) formField).getType();

            //set input type and max length
            editText.setInputType(standardFieldType.getInputType());
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(standardFieldType.getMaxLength());
            // setFilters replaces the whole filter array, so a length limit from the row's
            // previous use does not carry over.
            editText.setFilters(new InputFilter[]{filter});
            //prepare handler for field and focus changes -> show dialog (if applicable)
            setupInputDialog(editText, standardFieldType, formField.getId());
        } else if (position < standardFieldsCount + freeTextFieldsCount) {
            formField = freeTextFields.getItem(position - standardFieldsCount);

            //plain text with capitalized sentences and max length
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // Free-text answers are capped at 250 characters.
            InputFilter.LengthFilter filter = new InputFilter.LengthFilter(250);
            editText.setFilters(new InputFilter[]{filter});
            //remove dialog handlers
            setupInputDialog(editText, null, formField.getId());
        }

        //set hint of editText (from field caption)
        if (formField != null) {
            holder.layout.setHint(formField.getName());
            // The id must be set before setText below. setText fires the text watcher, which
            // stores the text under holder.id, and with the old id it would write this field's
            // value into another field's entry.
            holder.id = formField.getId();
            //set input data (if available)
            editText.setText(inputData.get(formField.getId()));
        }
    }

    private void setupInputDialog(final TextInputEditText editText, StandardField.StandardFieldType standardFieldType, final long standardFieldId) {
        if (standardFieldType == null) {
            //in case we have a view which is reused for a free text field
            editText.setOnTouchListener(null);
            editText.setOnFocusChangeListener(null);
        } else {
            switch (standardFieldType) {
                case Birthday:
                    editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showBirthdayPicker(editText, standardFieldId);
                            }
                            // Returning true consumes the touch, so the text is not edited by
                            // hand; the picker opens when the finger is lifted.
                            return true;
                        }
                    });
                    // Covers reaching the field without a touch, e.g. by moving focus from the
                    // keyboard.
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                showBirthdayPicker(editText, standardFieldId);
                            }
                        }
                    });
                    break;
                case ShoeSize:
                    editText.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                showShoeSizePicker(editText, standardFieldId);
                            }
                            return true;
                        }
                    });
                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                showShoeSizePicker(editText, standardFieldId);
                            }
                        }
                    });
                    break;
                default:
                    editText.setOnTouchListener(null);
                    editText.setOnFocusChangeListener(null);
                    break;
            }
        }
    }

    private void showBirthdayPicker(final TextInputEditText etBirthDate, final long birthdayFieldId) {
        // A new dialog is built only when none exists or the last one is hidden. This keeps the
        // touch and focus handlers from stacking two pickers.
        if (datePickerDialog == null || datePickerDialog.isHidden()) {
            //start with 20 years ago if no input data is available
            Date referenceDate = null;
            String dateString = inputData.get(birthdayFieldId);
            if (dateString != null) {
                //parse date string to reference date if possible (e.g. already filled by profile)
                try {
                    // A value that does not parse is ignored, and the picker then starts at the
                    // default date.
                    referenceDate = DateFormat.getDateFormat(context).parse(dateString);
                } catch (ParseException e) {
                }
            }
            if (referenceDate == null) {
                referenceDate = DTDatePickerDialogWrapper.getTwentyYearsAgo();
            }

            datePickerDialog = new DTDatePickerDialogWrapper(context, referenceDate, etBirthDate, null);
            datePickerDialog.setOnDateSetRunnable(new Runnable() {
                @Override
                public void run() {
                    Date birthDate = datePickerDialog.getDate();
                    String birthDateString = UIUtil.toDateString(context, birthDate);
                    // Stored in the same UIUtil.toDateString format used for the profile prefill,
                    // which the fragment later parses with the device date format.
                    inputData.put(birthdayFieldId, birthDateString);
                }
            });
            datePickerDialog.show();
        }
    }

    private void showShoeSizePicker(final EditText etShoeSize, final long shoeSizeFieldId) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        final NumberPicker firstNumberPicker = new NumberPicker(context);

        // Index range 0 to 70, i.e. 71 sizes. With start 25 and step 0.5, as the confirm handler
        // uses, that covers 25 to 60.
        int size = 70;
        int startValue = 0;  //0 means size 25 (= startsize 25.0 + index 0 * step 0.5)

        //set start value: find corresponding index (if possible) [startsize + index * step = size]
        String shoeSizeString = inputData.get(shoeSizeFieldId);

        if (shoeSizeString != null) {
            try {
                double shoeSizeDouble = NumberFormat.getNumberInstance().parse(shoeSizeString).doubleValue();
                // Turns the stored size into a picker index, truncating toward zero, e.g. (42.5 -
                // 25) / 0.5 = 35.
                startValue = (int) ((shoeSizeDouble - EditTeamUserFragment.MIN_SHOE_SIZE) / EditTeamUserFragment.SHOE_SIZE_INTERVAL);
            } catch (ParseException e) {
                // On a parse failure the error is logged and the picker starts at index 0.
                Crashlytics.logException(e);
            }
        }

        firstNumberPicker.setMaxValue(size);
        firstNumberPicker.setMinValue(0);
        firstNumberPicker.setValue(startValue);

        final NumberFormat numberFormat = NumberFormat.getNumberInstance();
        // One label for each index from 0 to 70. NumberPicker needs exactly max - min + 1
        // displayed values, here 71.
        String[] dataSet = new String[71];
        for (int i = 0; i <= size; i++) {
            // Each label uses the same default-locale format as the stored value, e.g. index 35
            // shows "42,5" under a German locale.
            final double value = EditTeamUserFragment.MIN_SHOE_SIZE + (double) i * EditTeamUserFragment.SHOE_SIZE_INTERVAL;
            dataSet[i] = numberFormat.format(value);
        }

        firstNumberPicker.setDisplayedValues(dataSet);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(50, 50);
        RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(param);
        relativeLayout.addView(firstNumberPicker, numPicerParam);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Schuhgröße");
        builder.setView(relativeLayout);
        builder.setPositiveButton("Übernehmen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Turns the index back into a size, e.g. index 35 gives 25 + 35 * 0.5 = 42.5.
                double selectedValue = 25 + firstNumberPicker.getValue() * 0.5;
                String shoeSize = numberFormat.format(selectedValue);
                // setText also fires the row's text watcher, which stores the same string. The
                // explicit put keeps inputData right even if the holder is rebound in between.
                etShoeSize.setText(shoeSize);
                inputData.put(shoeSizeFieldId, shoeSize);
            }
        });
        // Cancelling leaves the field and inputData unchanged.
        builder.setNeutralButton("Abbrechen", null);
        builder.show();
    }

    @Override
    public int getItemCount() {
        // Must match the position split in onBindViewHolder: standard fields first, free-text
        // fields after.
        return freeTextFields.getCount() + standardFields.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextInputEditText editText;
        final TextInputLayout layout;
        /**
         * The id of the field this holder is currently bound to, read by the text watcher on every
         * change.
         */
        public long id;

        public ViewHolder(View itemView) {
            super(itemView);
            this.editText = (TextInputEditText) itemView.findViewById(R.id.contest_form_free_text);
            this.layout = (TextInputLayout) itemView.findViewById(R.id.contest_form_free_text_layout);
        }
    }
}
