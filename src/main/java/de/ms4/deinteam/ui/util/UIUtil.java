package de.ms4.deinteam.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import de.ms4.deinteam.R;
import de.ms4.deinteam.domain.team.Role;
import de.ms4.deinteam.domain.team.TeamUser;
import de.ms4.deinteam.domain.team.TeamUserForTeam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Utility methods regarding UI manipulation
 */
public final class UIUtil {
    /**
     * Empty string.
     */
    public static final String EMPTY = "";
    /**
     * Full weekday name, such as "Monday", in the locale that was the default when this class was
     * loaded.
     */
    private static final SimpleDateFormat WEEKDAY_FORMAT = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Orders roles by name, ignoring case, so that the role list reads alphabetically.
     */
    private static final Comparator<? super Role> ROLE_NAME_COMPARATOR = new Comparator<Role>() {
        @Override
        public int compare(Role lhs, Role rhs) {
            String lhsString = null;
            String rhsString = null;

            // A null role yields a null name here instead of failing on getName().
            if (lhs != null) {
                lhsString = lhs.getName();
            }
            if (rhs != null) {
                rhsString = rhs.getName();
            }

            if (lhsString == null || rhsString == null) {
                return lhsString == null ? (rhsString == null ? 0 : -1) : 1;
            }
            return String.CASE_INSENSITIVE_ORDER.compare(lhsString, rhsString);
        }
    };

    private UIUtil() {
    }

    /**
     * Closes the keyboard, if open.
     *
     * @param activity The currently opened activity
     */
    public static void closeKeyboard(Activity activity) {
        if (activity != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

            if (inputMethodManager != null) {
                View view = activity.getCurrentFocus();

                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Parses a Date into a String, with the preferred Time format
     *
     * @param context The active Context
     * @param date    The Date, which shall be parsed
     * @return The parsed date as a String
     */
    @NonNull
    public static String toTimeString(Context context, Date date) {
        // A null date or null context gives "", so the result can always be put on a view.
        return date != null && context != null ? DateFormat.getTimeFormat(context).format(date) : "";
    }

    /**
     * Parses a Calendar-Object into a String, with the preferred Date format
     *
     * @param context The active Context
     * @param calendar The Calendar-Object, which shall be parsed
     * @return The parsed date as a String
     */
    public static String toDateString(Context context, Calendar calendar) {
        return calendar == null ? "" : DateFormat.getDateFormat(context).format(calendar.getTime());
    }

    /**
     * Parses a Date into a String, with the preferred Date format
     *
     * @param context The active Context
     * @param date    The Date, which shall be parsed
     * @return The parsed date as a String
     */
    public static String toDateString(Context context, Date date) {
        return date != null && context != null ? DateFormat.getDateFormat(context).format(date) : "";
    }

    /**
     * Parses a Dateitem into a String, with the preferred Time and Date format, holding the milliseconds
     *
     * @param context The active Context
     * @param dateTime The DateTime, which shall be converted as milliseconds
     * @return The parsed date and time as a String
     */
    public static String toDateTimeString(Context context, long dateTime) {
        // The value is epoch milliseconds: 0 is midnight on 1 January 1970 UTC, shown in the
        // device time zone.
        return toDateTimeString(context, new Date(dateTime));
    }

    /**
     * Parses a Calendar-Object into a String, with the preferred Time and Date format
     *
     * @param context The active Context
     * @param calendar The Calendar-Object, which shall be parsed
     * @return The parsed date and time as a String
     */
    public static String toDateTimeString(Context context, Calendar calendar) {
        return toDateTimeString(context, calendar.getTime());
    }

    /**
     * Parses a Date into a String, with the preferred Time and Date format
     *
     * @param context The active Context
     * @param date    The Date, which shall be parsed
     * @return The parsed date and time as a String
     */
    public static String toDateTimeString(Context context, Date date) {
        // The template gets the date first and the time second. A null date or null context gives
        // "".
        return date != null && context != null ? String.format(context.getString(R.string.template_date_time), toDateString(context, date), toTimeString(context, date)) : "";
    }

    public static boolean isValid(TextView target, Pattern pattern) {
        return target != null && isValid(target.getText(), pattern);
    }

    /**
     * Null or empty text is invalid whatever the pattern. matches() needs the whole text to match,
     * not just part of it.
     */
    public static boolean isValid(CharSequence target, Pattern pattern) {
        return !TextUtils.isEmpty(target) && pattern.matcher(target).matches();
    }

    public static boolean isValidEmail(TextView target) {
        return target != null && isValidEmail(target.getText());
    }

    public static boolean isValidEmail(CharSequence target) {
        return isValid(target, Patterns.EMAIL_ADDRESS);
    }

    /**
     * Only acts when the layout becomes visible. Showing an already visible layout leaves focus
     * and hint animation as they are.
     */
    public static void setVisible(@NonNull TextInputLayout textInputLayout, @NonNull EditText editText) {
        if (textInputLayout.getVisibility() != View.VISIBLE) {
            textInputLayout.setVisibility(View.VISIBLE);

            // reset focused element
            editText.clearFocus();
            textInputLayout.clearFocus();
            textInputLayout.setHintAnimationEnabled(true);
        }
    }

    /**
     * A null context gives "", the same as a null name. Otherwise the name is trimmed: "  abc "
     * gives "abc".
     */
    public static String printName(Context context, @Nullable String name) {
        String valueToReturn;

        if (context == null) {
            valueToReturn = "";
        } else {
            if (name == null) {
                valueToReturn = "";
            } else {
                valueToReturn = name.trim();
            }
        }
        return valueToReturn;
    }

    public static String toWeekday(Date date) {
        return WEEKDAY_FORMAT.format(date);
    }

    /**
     * Copies the roles because the list overload sorts its argument in place. The user's own
     * collection keeps its order.
     */
    public static String printRoles(Context context, @Nullable TeamUser teamUser) {
        return printRoles(context, teamUser == null ? null : new ArrayList<Role>(teamUser.getRoles()));
    }

    public static String printRoles(Context context, @Nullable TeamUserForTeam teamUser) {
        return printRoles(context, teamUser == null ? null : new ArrayList<Role>(teamUser.getRoles()));
    }

    /**
     * Sorts the given list in place by name, then joins the names with the separator resource.
     * Three roles give two separators. A null context gives "".
     */
    public static String printRoles(Context context, @Nullable List<Role> roles) {
        String valueToReturn;

        if (context == null || roles == null) {
            valueToReturn = "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            Collections.sort(roles, ROLE_NAME_COMPARATOR);

            for (Role role : roles) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(context.getString(R.string.list_element_separator));
                }

                // A null role adds "" but still gets a separator before it.
                stringBuilder.append(getRoleName(context, role));
            }

            valueToReturn = stringBuilder.toString();
        }
        return valueToReturn;
    }

    private static String getRoleName(@NonNull Context context, @Nullable Role role) {
        return role == null ? "" : Role.getRoleName(context, role);
    }

    /**
     * dflt is returned only when the view or its text is null. Empty text gives "", not dflt.
     */
    public static String toString(EditText editText, String dflt) {
        return editText == null || editText.getText() == null ? dflt : editText.getText().toString();
    }

    @Nullable
    public static String toString(EditText editText) {
        return toString(editText, null);
    }

    /**
     * Depending upon Android SDK version
     *
     * @see Context#getColor(int)
     * @see Resources#getColor(int)
     */
    public static int getColor(@NonNull Context context, int color) {
        // Context.getColor exists from API 23. Older devices go through Resources.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? context.getColor(color)
                : context.getResources().getColor(color);
    }

    /**
     * Depending upon Android SDK version
     *
     * @see Context#getDrawable(int)
     * @see Resources#getDrawable(int)
     */
    public static Drawable getDrawable(@NonNull Context context, int id) {
        Drawable drawable = null;

        // Ids of 0 or less give null without a resource lookup, so 0 can mean "no drawable".
        if (id > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable = context.getDrawable(id);
            } else {
                drawable = context.getResources().getDrawable(id);
            }
        }

        return drawable;
    }

    /**
     * Depending upon Android SDK version
     *
     * @see View#setBackground(Drawable)
     */
    public static void setBackground(@NonNull View view, Drawable backgroundDrawable) {
        // View.setBackground exists from API 16. Older devices use the older setter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(backgroundDrawable);
        } else {
            view.setBackground(backgroundDrawable);
        }
    }
}
