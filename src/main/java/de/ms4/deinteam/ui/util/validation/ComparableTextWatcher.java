package de.ms4.deinteam.ui.util.validation;

import android.widget.TextView;

/**
 * Implementations may hold their view weakly, so get() can return null. isValid() may be true for
 * a view that is gone.
 */
interface ComparableTextWatcher {

    /**
     * @return The initialed TextView element
     */
    TextView get();

    /**
     * @return True, if the initialed TextView element is alive
     */
    boolean isAlive();

    /**
     * Checks if the given textView is valid.
     */
    boolean isValid();

    /**
     * Reset the Error-Element of the desired TextView
     */
    void clear();

    /**
     * If True, A Drawable is set, if an Error has occurred
     */
    void setActive(boolean active);

    /**
     * If True, A Drawable is set, if an Error has occurred
     */
    void setEnabled(boolean enabled);

}
