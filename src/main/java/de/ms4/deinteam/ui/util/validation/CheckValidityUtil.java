package de.ms4.deinteam.ui.util.validation;

import java.util.ArrayList;
import java.util.List;

public class CheckValidityUtil {
    /**
     * Watchers in the order they were added. None are removed; the loops skip those not alive.
     */
    private final List<ComparableTextWatcher> textWatchers;

    public CheckValidityUtil() {
        this.textWatchers = new ArrayList<>();
    }

    /**
     * Should be called when a new TextWatcher-Entity to handle is instantiated
     */
    public void add(ComparableTextWatcher comparableTextWatcher) {
        textWatchers.add(comparableTextWatcher);
    }

    /**
     * Clears the Errors, when Step-Changes take place
     */
    public void clear() {
        for (ComparableTextWatcher comparableTextWatcher : textWatchers) {
            if (comparableTextWatcher.isAlive()) {
                comparableTextWatcher.clear();
            }
        }
    }

    /**
     * Enables or disables the error display of all alive TextWatchers
     */
    public void setEnabled(boolean isEnabled) {
        for (ComparableTextWatcher comparableTextWatcher : textWatchers) {
            if (comparableTextWatcher.isAlive()) {
                comparableTextWatcher.setEnabled(isEnabled);
            }
        }
    }

    /**
     * Should be called to check, if the data input is valid or not
     *
     * @see android.support.design.widget.TextInputLayout#setErrorEnabled(boolean)
     */
    public void setActive(boolean active) {
        // Applies to every watcher, alive or not, unlike clear() and setEnabled().
        for (ComparableTextWatcher comparableTextWatcher : textWatchers) {
            comparableTextWatcher.setActive(active);
        }
    }

    /**
     * Should be called, before moving on to the next step
     */
    public boolean isValid() {
        // An empty list, or one with only dead watchers, is valid. The loop stops at the first
        // alive watcher that is invalid.
        boolean isValid = true;

        for (ComparableTextWatcher textWatcher : textWatchers) {
            if (!isValid) {
                break;
            }
            if (textWatcher.isAlive()) {
                isValid = textWatcher.isValid();
            }
        }

        return isValid;
    }

}
