package de.ms4.deinteam.ui.registration;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose methods do nothing, so subclasses override only the callback they need.
 */
public class BaseTextWatcher implements TextWatcher {

    /**
     * Does nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Does nothing.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }
}
