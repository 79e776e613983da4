/*
 * Base for field validators that register themselves on a text view and, after every edit, show or
 * clear an error based on the subclass's isValid(TextView). The error goes to an enclosing
 * TextInputLayout when one is found above the view, and otherwise to the view's own setError. An
 * error is shown only when the check fails and both isEnabled and active are true. isEnabled
 * starts false and turns true on the first edit, so untouched fields show nothing. Views are held
 * weakly, and a view that is collected or not shown counts as not alive, which isValid() treats as
 * passing.
 */
package de.ms4.deinteam.ui.util.validation;

import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewParent;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.ui.util.UIUtil;

import java.lang.ref.WeakReference;

/**
 * Extended by various TextWatchers
 */
public abstract class AbstractBaseTextWatcher implements TextWatcher, ComparableTextWatcher {
    private final WeakReference<TextView> textViewReference;
    private final Runnable afterTextChangedRunnable;
    private final CharSequence errorText;
    private final WeakReference<TextInputLayout> inputLayoutReference;
    /**
     * False until the first edit or an explicit setEnabled(true), which keeps a fresh form free of
     * errors.
     */
    private boolean isEnabled;
    private boolean active = true;

    AbstractBaseTextWatcher(TextView textView, int errorTextResId) {
        this(textView, errorTextResId, null);
    }

    AbstractBaseTextWatcher(TextView textView, int errorTextResId, Runnable afterTextChangedRunnable) {
        // Resolved once here, so every later error reuses this text.
        errorText = textView.getResources().getText(errorTextResId);
        textViewReference = new WeakReference<>(textView);
        this.afterTextChangedRunnable = afterTextChangedRunnable;

        /* searching input layout-Wrapper */
        ViewParent viewParent = textView.getParent();
        WeakReference<TextInputLayout> inputAutoCompleteTextWrapper = null;

        // Checks the grandparent and up to three more ancestors. When none is a TextInputLayout,
        // inputLayoutReference stays null, which selects the plain setError path in clear and
        // setError.
        for (int step = 0; step <= 3 && viewParent != null; step++) {
            if (viewParent.getParent() instanceof TextInputLayout) {
                inputAutoCompleteTextWrapper = new WeakReference<>((TextInputLayout) viewParent.getParent());
            } else {
                viewParent = viewParent.getParent();
            }
        }
        inputLayoutReference = inputAutoCompleteTextWrapper;

        // Registered last, so any callback already sees every field set.
        textView.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit enables the error display, and setEnabled also refreshes the error state.
        setEnabled(true);

        setCompoundDrawable();

        if (afterTextChangedRunnable != null) {
            afterTextChangedRunnable.run();
        }
    }

    @Override
    public TextView get() {
        return textViewReference.get();
    }

    @Override
    public boolean isAlive() {
        TextView textView = get();

        // isShown is false when the view or any ancestor is not visible, so hidden fields are
        // skipped by validation and clearing.
        return textView != null && textView.isShown();
    }

    @Override
    public void clear() {
        if (isAlive()) {
            clear(get());
        }
    }

    private void clear(TextView textView) {
        if (inputLayoutReference == null) {
            textView.setError(null);
        } else if (inputLayoutReference.get() != null) {
            TextInputLayout inputLayout = inputLayoutReference.get();

            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
            /*
                Avoiding error mode
            */
            textView.setCompoundDrawables(null, null, null, null);

            // Only on API 21 and 22 is the background swapped for a new drawable built from its
            // constant state.
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Reset the background by replacing it with a fresh copy
                textView.setBackgroundDrawable(textView.getBackground().getConstantState().newDrawable());
            }
        }
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;

        setCompoundDrawable();
    }

    private void setCompoundDrawable() {
        if (isAlive()) {
            TextView textView = get();

            // Example: invalid text with isEnabled true but active false clears the error instead
            // of showing it.
            if (!isValid(textView) && isEnabled && active) {
                setError(textView);
            } else {
                clear(textView);
            }
        }
    }

    private void setError(TextView textView) {
        if (inputLayoutReference == null) {
            textView.setError(errorText);
        } else if (inputLayoutReference.get() != null) {
            TextInputLayout inputLayout = inputLayoutReference.get();

            // Hint animation is disabled while the error is set
            inputLayout.setHintAnimationEnabled(false);
            inputLayout.setErrorEnabled(true);
            inputLayout.setError(errorText);
            // Show a warning icon on the right side of the text
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    UIUtil.getDrawable(textView.getContext(), R.drawable.ic_warning_red_20dp), null);
            inputLayout.setHintAnimationEnabled(true);
        }
    }

    @Override
    public boolean isValid() {
        // Returns true for a collected or hidden view, so such fields never block the whole form.
        return !isAlive() || isValid(textViewReference.get());
    }

    /**
     * Checks if the given textView is valid.
     * Always call {@link #isAlive()} first !!
     */
    protected abstract boolean isValid(TextView textView);
}
