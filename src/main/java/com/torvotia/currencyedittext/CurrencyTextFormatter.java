package com.torvotia.currencyedittext;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Helper class for formatting text entered into an {@link android.widget.EditText} according to the currently active {@link java.util.Locale}
 */
public final class CurrencyTextFormatter {
    /**
     * The Maximum raw input length. It takes a reasonable amount amount of digits to reach
     * the limitations of double.
     */
    static final int MAX_RAW_INPUT_LENGTH = 15;

    /**
     * Prevents instantiation of this class.
     */
    private CurrencyTextFormatter() {
    }

    /**
     * Formats the given amount of money to match the currency of the given locale. The amount should be representing
     * a double for the given locales currency.
     *
     * @param val    The value to format
     * @param locale The locale to derive formatting information from
     * @return The formatted String
     */
    public static String formatText(String val, Locale locale) {
        // A lone minus sign is returned unchanged so the user can start typing a negative amount.
        if (!val.equals("-")) {
            // The divisor is 10 to the power of the currency's fraction digits: 100 for USD, 1 for
            // JPY.
            final double CURRENCY_DECIMAL_DIVISOR = (int) Math.pow(10, Currency.getInstance(locale).getDefaultFractionDigits());

            DecimalFormat currencyFormatter = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);

            // An empty input, or one of 15 or more characters including any sign, throws
            // IllegalArgumentException.
            if (!val.equals("") && val.length() < MAX_RAW_INPUT_LENGTH && !val.equals("-")) {
                // Throws NumberFormatException for text that is not a number.
                double newTextValue = Double.valueOf(val);
                // For example, 123456 / 100 = 1234.56, formatted as $1,234.56 in a US locale.
                newTextValue = newTextValue / CURRENCY_DECIMAL_DIVISOR;
                val = currencyFormatter.format(newTextValue);
            } else {
                throw new IllegalArgumentException("Invalid amount of digits found (either zero or too many) in argument val");
            }
        }
        return val;
    }
}
