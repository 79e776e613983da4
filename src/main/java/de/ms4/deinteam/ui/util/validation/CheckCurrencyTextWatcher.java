/*
 * Accepts a currency field only when its raw value is above zero, so a zero or negative amount
 * shows the error.
 */
package de.ms4.deinteam.ui.util.validation;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.torvotia.currencyedittext.CurrencyEditText;

public class CheckCurrencyTextWatcher extends AbstractBaseTextWatcher {

  public CheckCurrencyTextWatcher(CurrencyEditText textView, int errorTextResId) {
    this(textView, errorTextResId, null);
  }

  public CheckCurrencyTextWatcher(CurrencyEditText textView, int errorTextResId, @Nullable Runnable afterTextChangedRunnable) {
    super(textView, errorTextResId, afterTextChangedRunnable);
  }

  @Override
  protected boolean isValid(TextView textView) {
    // The cast holds because both constructors take a CurrencyEditText.
    return ((CurrencyEditText) textView).getRawValue() > 0;
  }
}
