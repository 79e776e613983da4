/*
 * Formats money, dates, ranks and rounded amounts as display strings, and parses currency text
 * back into a number. The money and date formatters are shared static instances that every call
 * reuses.
 */
package de.ms4.deinteam.util;

import android.content.Context;
import android.support.annotation.NonNull;

import de.ms4.deinteam.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides static functions to format data.
 */
public class Format {
    /**
     * The pattern always yields at least one integer digit and exactly two decimals, so 3.5
     * becomes "3.50 €".
     */
    public final static DecimalFormat MONEY = new DecimalFormat("#0.00 €");
    /**
     * Gives a two-digit day, month and year, then a 24-hour time, with German locale settings.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "dd.MM.yy, HH:mm", Locale.GERMANY);

    @NonNull
    public static String euro(final double input) {
        // Converts the decimal point to a comma whatever separator the default locale supplies;
        // the pattern has no grouping, so only the decimal point is affected, e.g. "3.50 €"
        // becomes "3,50 €".
        return MONEY.format(input).replace('.', ',');
    }

    /**
     * Parses with the default locale's currency format.
     */
    public static float euro(String input) {
        try {
            Number parse = NumberFormat.getCurrencyInstance().parse(input);
            return parse.floatValue();
        } catch (ParseException e) {
            // Text that fails to parse returns 0, the same result as a real zero amount.
            return 0;
        }
    }

    public static String date(Context context, final Date date) {
        // A null date gives the localized "unknown" string, so the context is only read in that
        // case.
        if (date == null)
            return context.getString(R.string.unknown);
        return DATE_FORMAT.format(date);
    }

    public static String rank(final long input) {
        // A rank of 3 gives "#3".
        return String.format(Locale.getDefault(), "#%d", input);
    }

    public static CharSequence natural(final float defaultAmount, final String description) {
        // Math.round rounds half up, so 2.5 with "x" gives "3 x".
        return Math.round(defaultAmount) + " " + description;
    }
}
