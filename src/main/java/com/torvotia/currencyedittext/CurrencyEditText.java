package com.torvotia.currencyedittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

import java.util.Currency;
import java.util.Locale;

/**
 * {@link android.widget.EditText} which takes care of formatting the text as currency.
 * <p>
 * The text is formatted as currency for the locale. Once the user enters a text such as 123456 the text will be
 * formatted in real time to display $1,234.56 if the locale is set to US.
 * </p>
 * <p>
 * There is a helper method to return the digits in cents. For the previous
 * example this would be 123456. This is useful if you need to store the value as an integer on a backend server.
 * </p>
 * <p>
 * The EditText's hint displays the currency symbol of the currently active locale by default, but can be overridden
 * via the <code>enable_default_hint</code> XML attribute.
 *
 * </p>
 */
public class CurrencyEditText extends EditText {

    /**
     * Read once from the resource configuration when the view is built. A later change of the
     * device locale is not picked up unless setLocale is called.
     */
    private Locale locale = getResources().getConfiguration().locale;
    private boolean defaultHintEnabled = true;
    private boolean allowNegativeValues = false;
    /**
     * Amount in currency subunits, for example 123456 for $1,234.56. Nothing in this class changes
     * it except setValueInLowestDenom.
     */
    private long valueInLowestDenom = 0L;

    /**
     * Non-null only when a hint was already present when the attributes were processed. setLocale
     * then restores this hint instead of the currency symbol.
     */
    private String hintCache = null;

    /**
     * Instantiates a new {@link android.widget.EditText} which takes care of formatting the text as currency in real time.
     *
     * The attributes <code>enable_default_hint</code> and <code>allow_negative_values</code> are processed.
     *
     * @param context The context
     * @param attrs   the attrs
     */
    public CurrencyEditText(Context context, AttributeSet attrs) {
        // The super constructor applies the XML hint, so it must run before processAttributes
        // checks whether a hint is already set.
        super(context, attrs);

        processAttributes(context, attrs);
        // The sign flag is set even when negative values are not allowed.
        setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL |
                InputType.TYPE_NUMBER_FLAG_SIGNED);

        CurrencyTextWatcher currencyTextWatcher = new CurrencyTextWatcher(this);
        this.addTextChangedListener(currencyTextWatcher);

    }

    /**
     * Sets whether this instance of {@link CurrencyEditText} should use the currency symbol of the
     * current locale as default hint.
     * <p>
     * If <code>true</code>, the {@link CurrencyEditText} will always use the currency symbol
     * of the currently active locale as hint.
     *
     * @param useDefaultHint whether to use default hint
     */
    public void setDefaultHintEnabled(boolean useDefaultHint) {
        this.defaultHintEnabled = useDefaultHint;
    }

    /**
     * Returns the current config value of <code>defaultHintEnabled</code>, which determines whether
     * the {@link CurrencyEditText} will use the currency symbol of the current locale as default
     * <code>hint</code>.
     * <p>
     * Note that the value of <code>enable_default_hint</code> is only used upon instance creation.
     * Whether a hint will actually be visible depends on whether a hint was already provided
     * or <code>TextView.setHint(CharSequence hint)</code> was called after object creation.
     *
     * @return whether <code>defaultHintEnabled</code> is set to true on this instance
     */
    public boolean getDefaultHintEnabled() {
        return defaultHintEnabled;
    }

    /**
     * Sets whether this instance of {@link CurrencyEditText} should allow the user
     * to enter negative values.
     * <p>
     * If <code>true</code>, the {@link CurrencyEditText} will allow entering negative values.
     * If <code>false</code>, entering negative value will not be possible.
     *
     * @param negativeValuesAllowed whether to allow negative values in the {@link CurrencyEditText}
     */
    public void setAllowNegativeValues(boolean negativeValuesAllowed) {
        this.allowNegativeValues = negativeValuesAllowed;
    }

    /**
     * Returns whether this instance of {@link CurrencyEditText} allows negative values or not.
     *
     * @return whether this {@link CurrencyEditText} allows negative values
     */
    public boolean areNegativeValuesAllowed() {
        return allowNegativeValues;
    }

    /**
     * Gets the raw value of the text in the {@link CurrencyEditText} in the minor currency SubUnits
     * (examples::
     * euro cents or US cents).
     * X * 10^(-n), where n is the DEFAULT_FRACTION_DIGITS from the provided ISO 4217 code.
     *
     * @return The amount in subUnits
     */
    public long getRawValue() {
        return valueInLowestDenom;
    }

    /**
     * Gets locale.
     *
     * @return the currently set {@link Locale}
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * Sets a new locale for the current instance of <code>CurrencyEditText<code>.
     *
     * @param locale The {@link Locale} to use for this instance of <code>CurrencyEditText<code>
     */
    public void setLocale(Locale locale) {
        this.locale = locale;

        // A hint found at construction always takes priority. The currency symbol is only
        // reapplied when the default hint is enabled. If neither applies, the current hint is left
        // as it is.
        if (this.hintCache != null) {
            this.setHint(hintCache);
        } else if (this.defaultHintEnabled) {
            this.setHint(getDefaultHintValue());
        }

    }

    /**
     * Formats the given text as currency of the currently set {@link Locale}.
     *
     * @param val The text to be formatted
     * @return the formatted text
     */
    public String formatCurrency(String val) {
        return CurrencyTextFormatter.formatText(val, locale);
    }

    /**
     * Formats the given value as currency amount in the currently set {@link Locale}.
     * <p>
     * The provided <code>value</code> is interpreted as amount in subunits of the currency
     * as specified in the provided locale, with DEFAULT_FRACTION_DIGITS being taken from the respective ISO-4217 code.
     * <p>
     * For example, if the provided value is 799 and the provided {@link Locale} represents
     * the ISO-4217 currency code 'USD', the resulting amount will be 7.99 (US$).
     *
     * @param rawVal the amount to be formatted in the provided locale
     * @return the formatted text
     */
    public String formatCurrency(long rawVal) {
        // For example, 799 with a USD locale gives $7.99. The minus sign of a negative value
        // counts towards the length limit, so -99999999999999 (15 characters) throws
        // IllegalArgumentException.
        return CurrencyTextFormatter.formatText(String.valueOf(rawVal), locale);
    }


    /**
     * Sets the current amount in the lowest denominator possible, meaning USD 1.25 are interpreted as 125 cents (10^-2),
     * whereas YEN 306 are interpreted as 306 yen (10^-0), as YEN does not have any decimal places on its ISO 4217 code.
     *
     * @param mValueInLowestDenom The amount in the appropriate currency subUnits.
     */
    protected void setValueInLowestDenom(Long mValueInLowestDenom) {
        // Unboxing a null Long throws NullPointerException.
        this.valueInLowestDenom = mValueInLowestDenom;
    }


    /**
     * Processes the attributes provided as follows::<br />
     * <ul>
     * <li>{@code enable_default_hint}: enables or disables usage of the currency symbol of the current locale as hint</li>
     * <li>{@code allow_negative_values}: whether the {@link CurrencyEditText} should accept negative values</li>
     * </ul>
     *
     * @param context The context provided in the constructor
     * @param attrs   The AttributeSet provided in the constructor
     */
    private void processAttributes(Context context, AttributeSet attrs) {
        // All values must be read before recycle() below. The TypedArray cannot be used after
        // that.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CurrencyEditText);

        boolean defaultHintAttrVal = typedArray.getBoolean(R.styleable.CurrencyEditText_enable_default_hint, true);
        configureHint(defaultHintAttrVal);
        setAllowNegativeValues(typedArray.getBoolean(R.styleable.CurrencyEditText_allow_negative_values, false));

        typedArray.recycle();
    }

    /**
     * Determines whether to set a hint and then sets either the passed in value or the default value
     * as hint.
     *
     * @param defaultHintAttrVal value of <code>enable_default_hint</code> (TRUE|FALSE)
     */
    private void configureHint(boolean defaultHintAttrVal) {
        // An existing hint disables the default hint whatever enable_default_hint says, and the
        // hint is cached so setLocale can restore it.
        if (hintAlreadySet()) {
            setDefaultHintEnabled(false);
            this.hintCache = this.getHint().toString();
        } else {
            this.setDefaultHintEnabled(defaultHintAttrVal);
            if (this.getDefaultHintEnabled()) {
                this.setHint(getDefaultHintValue());
            } else {
                Log.i(this.getClass().getSimpleName(), "configureHint: Default Hint disabled; ignoring request.");
            }
        }
    }

    /**
     * Returns whether currently a hint is set on the wrapped EditText.
     *
     * @return true, if there is a hint set; false otherwise
     */
    private boolean hintAlreadySet() {
        // A null or empty hint counts as no hint, so the default currency symbol may replace it.
        return this.getHint() != null && !this.getHint().equals("");
    }

    /**
     * Returns the default hint as String, which is the currency symbol for the <code>locale</code>
     * provided to the <code>CurrencyEditText</code>.
     *
     * @return the currency symbol of the provided <code>Locale</code> <code>locale</code>
     */
    private String getDefaultHintValue() {
        // Currency.getInstance throws IllegalArgumentException when the locale has no supported
        // country, for example a locale with only a language.
        return Currency.getInstance(locale).getSymbol();
    }
}
