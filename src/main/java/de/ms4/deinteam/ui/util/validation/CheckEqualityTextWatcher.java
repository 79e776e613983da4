/*
 * Requires the watched view's text to equal the text of a second view, as with a repeated entry.
 * Only edits of the first view re-run the check.
 */
package de.ms4.deinteam.ui.util.validation;

import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CheckEqualityTextWatcher extends AbstractBaseTextWatcher {
    private final WeakReference<TextView> matchingTextViewReference;

    public CheckEqualityTextWatcher(TextView textView, TextView matchingTextView, int errorTextResId) {
        super(textView, errorTextResId);

        matchingTextViewReference = new WeakReference<>(matchingTextView);
    }

    @Override
    public boolean isAlive() {
        // A collected second view makes the watcher not alive, so it neither shows errors nor
        // blocks validity.
        return super.isAlive() && matchingTextViewReference.get() != null;
    }

    @Override
    protected boolean isValid(TextView textView) {
        return isValid(textView, matchingTextViewReference.get());
    }

    private boolean isValid(TextView textView, TextView matchingTextView) {
        // Exact, case-sensitive comparison, so "abc" against "ABC" fails.
        return textView != null && matchingTextView != null &&
                textView.getText().toString().equals(matchingTextView.getText().toString());
    }
}
