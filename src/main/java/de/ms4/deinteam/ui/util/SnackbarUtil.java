/*
 * Every overload ends in the five-argument showSnackbar. The resource-id overloads resolve their
 * text with getString first. Overloads that take no length use Snackbar.LENGTH_INDEFINITE, so
 * those snackbars stay until they are dismissed, for example by pressing the OK action.
 */
package de.ms4.deinteam.ui.util;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarUtil {

    protected SnackbarUtil() { }

    public static void showSnackbar(@NonNull Activity context, int content) {
        showSnackbar(context, context.getString(content));
    }

    /**
     * The length is passed to Snackbar.make unchanged, so it takes the Snackbar constants such as
     * LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showSnackbar(@NonNull Activity context, int content, int length) {
        showSnackbar(context, context.getString(content), null, null, length);
    }

    public static void showSnackbar(@NonNull Activity context, int content, @Nullable View focusOnEditView) {
        showSnackbar(context, context.getString(content), focusOnEditView);
    }

    public static void showSnackbar(@NonNull Activity context, int content, @Nullable View focusOnEditView, int length) {
        showSnackbar(context, context.getString(content), focusOnEditView, null, length);
    }

    public static void showSnackbar(@NonNull Activity context, int content, @Nullable View focusOnEditView, @Nullable Runnable postViewRunnable) {
        showSnackbar(context, context.getString(content), focusOnEditView, postViewRunnable);
    }

    public static void showSnackbar(@NonNull Activity context, String content, @Nullable View focusOnEditView) {
        showSnackbar(context, content, focusOnEditView, null);
    }

    public static void showSnackbar(@NonNull Activity context, String content) {
        showSnackbar(context, content, null, null);
    }

    public static void showSnackbar(@NonNull Activity context, String content, int length) {
        showSnackbar(context, content, null, null, length);
    }

    public static void showSnackbar(@NonNull Activity context, String content, @Nullable View focusOnEditView, @Nullable Runnable postViewRunnable) {
        showSnackbar(context, content, focusOnEditView, postViewRunnable, Snackbar.LENGTH_INDEFINITE);
    }

    /**
     * The snackbar is anchored to the activity's android.R.id.content view, and if the activity
     * has none, nothing is shown. The OK action first dismisses the snackbar, then moves focus to
     * focusOnEditView, then runs postViewRunnable, skipping each of the last two steps when its
     * argument is null.
     */
    public static void showSnackbar(@NonNull Activity context, String content, @Nullable final View focusOnEditView, @Nullable final Runnable postViewRunnable, int length) {
        final View view = context.findViewById(android.R.id.content);
        if (view != null) {
            final Snackbar snackbar = Snackbar.make(view, content, length);
            snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View viewClick) {
                    snackbar.dismiss();
                    if (focusOnEditView != null) {
                        focusOnEditView.requestFocus();
                    }
                    if (postViewRunnable != null) {
                        postViewRunnable.run();
                    }
                }
            });
            snackbar.show();
        }
    }

}
