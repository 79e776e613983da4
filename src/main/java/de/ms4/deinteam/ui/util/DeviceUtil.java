package de.ms4.deinteam.ui.util;

import android.content.Context;

/**
 * Device-dependent choices of the UI.
 */
public class DeviceUtil {

    /**
     * The context that date picker dialogs are built with.
     *
     * @param context the caller's context
     * @return the context to build the dialog with
     */
    public static Context getDatePickerContext(Context context) {
        return context;
    }
}
