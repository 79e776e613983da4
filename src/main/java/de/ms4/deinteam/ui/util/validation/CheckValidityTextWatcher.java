/*
 * Validates the whole text of a view against a regular expression and runs an optional callback
 * after each edit.
 */
package de.ms4.deinteam.ui.util.validation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.widget.TextView;

import de.ms4.deinteam.ui.util.UIUtil;

import java.util.regex.Pattern;

public class CheckValidityTextWatcher extends AbstractBaseTextWatcher {
    /**
     * Needs at least one non-whitespace character anywhere, and DOTALL lets the dots span line
     * breaks, so " \n" fails while " a\n" passes.
     */
    public static final Pattern NOT_EMPTY_PATTERN = Pattern.compile(".*\\S.*", Pattern.DOTALL);
    private final Pattern pattern;
    private final Runnable runnable;

    public CheckValidityTextWatcher(@NonNull TextView textView, @NonNull Pattern pattern, int errorTextResId) {
        this(textView, pattern, errorTextResId, null);
    }

    public CheckValidityTextWatcher(@NonNull TextView textView, @NonNull Pattern pattern, int errorTextResId,
                                    @Nullable Runnable afterTextChangedRunnable) {
        // The runnable is kept in this class instead of the base, so it runs after the error state
        // has been updated.
        super(textView, errorTextResId);

        this.pattern = pattern;
        this.runnable = afterTextChangedRunnable;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);

        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public boolean isValid() {
        return !isAlive() || isValid(get());
    }

    @Override
    protected boolean isValid(TextView textView) {
        // Empty text fails before the pattern is tried, whatever the pattern.
        return UIUtil.isValid(textView.getText(), pattern);
    }
}
