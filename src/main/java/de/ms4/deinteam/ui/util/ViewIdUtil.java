package de.ms4.deinteam.ui.util;

import android.os.Build;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Utility class which provides functionality regarding Views id's
 */
public class ViewIdUtil {
    /**
     * Next id to hand out. It starts at 1 and stays within 1..0x00FFFFFF.
     */
    private static final AtomicInteger NEXT_GENERATED_ID = new AtomicInteger(1);

    /**
     * Depending upon Android SDK version
     *
     * @see View#generateViewId()
     */
    public static void setId(View view) {
        // View.generateViewId exists from API 17. Below that, ids come from the local counter.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setId(generateViewId());
        } else {
            view.setId(View.generateViewId());
        }
    }

    /**
     * If there's no functionality for generating an id ({@link View#generateViewId()}) we generate it on our own
     * <p/>
     * This function generates an individual id.
     *
     * @return The generated id
     */
    private static int generateViewId() {
        int result;
        int newValue;

        // The compare-and-set loop retries until no other thread has taken the same value. After
        // 0x00FFFFFF it wraps to 1. Larger values have a nonzero top byte, as aapt-generated
        // resource ids do.
        do {
            result = NEXT_GENERATED_ID.get();
            newValue = result + 1;

            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
        } while (!NEXT_GENERATED_ID.compareAndSet(result, newValue));

        return result;
    }
}
