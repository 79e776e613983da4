package com.torvotia.currencyedittext;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * Formats the text of a {@link CurrencyEditText} as currency while the user types, and keeps the
 * view's raw value in the currency's lowest denomination.
 */
class CurrencyTextWatcher implements TextWatcher {

    private final CurrencyEditText editText;
    /**
     * True while this watcher replaces the text, so that its own change is not formatted again.
     */
    private boolean formatting = false;
    private String previousText = "";

    /**
     * Creates a watcher for the given view.
     *
     * @param editText the view whose text is formatted
     */
    CurrencyTextWatcher(CurrencyEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        formatting = true;
        String text = editable.toString();
        String digits = text.replaceAll("[^0-9]", "");
        boolean negative = editText.areNegativeValuesAllowed() && text.trim().startsWith("-");
        String raw = (negative ? "-" : "") + digits;
        String formatted;
        if (digits.isEmpty()) {
            editText.setValueInLowestDenom(0L);
            formatted = negative ? "-" : "";
        } else {
            try {
                formatted = CurrencyTextFormatter.formatText(raw, editText.getLocale());
                editText.setValueInLowestDenom(Long.valueOf(raw));
            } catch (IllegalArgumentException tooManyDigits) {
                formatted = previousText;
            }
        }
        previousText = formatted;
        // The number input type's key listener filters the text too: it would drop the currency
        // symbol and the separators, so the formatted text is put in without the filters.
        InputFilter[] filters = editable.getFilters();
        editable.setFilters(new InputFilter[0]);
        editable.replace(0, editable.length(), formatted);
        editable.setFilters(filters);
        editText.setSelection(editable.length());
        formatting = false;
    }
}
