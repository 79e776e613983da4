package de.ms4.deinteam.domain.util;

import android.support.v4.util.LongSparseArray;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.concurrent.TimeUnit;

/**
 * Keeps last-refresh times in memory only, keyed by expiry id. After a process restart every model
 * counts as expired.
 */
public class ExpiryChecker {

    private static final LongSparseArray<Long> LAST_CHECKED_COLLECTION = new LongSparseArray<>();

    /**
     * Used for generating an expiry id for an item
     * from the API.
     *
     * @param model The class
     * @param expiryId The id
     *
     * @return The generated id.
     */
    public static long getExpiryId(Class<? extends BaseModel> model, long expiryId) {
        // Must match DTBaseModel.getExpiryId: isExpired looks entries up with that formula, while
        // refresh and setExpired use this one.
        return (model.getName() + "#" + expiryId).hashCode();
    }

    /**
     * Determines whether the {@link DTBaseModel} has expired.
     * @return <tt>true if the model expired</tt>, <tt>false</tt> otherwise.
     */
    public static boolean isExpired(Class<? extends DTBaseModel> model, long id, TimeOut timeout) {
        return isExpired(DTBaseModel.getExpiryId(model, id), timeout);
    }

    private static boolean isExpired(long expiryId, TimeOut timeout) {
        Long timestamp = LAST_CHECKED_COLLECTION.get(expiryId);

        // A model with no recorded refresh counts as expired.
        boolean expired = timestamp == null || isExpired(timestamp, timeout.toMillis());

        // Removing the entry keeps reporting expired on later checks until refresh records a new
        // time.
        if (expired) {
            LAST_CHECKED_COLLECTION.delete(expiryId);
        }

        return expired;
    }

    /**
     * Should be called after refreshing the element
     * to update the last checked timestamp.
     */
    public static void refresh(Class<? extends DTBaseModel> model, long id) {
        LAST_CHECKED_COLLECTION.put(getExpiryId(model, id), System.currentTimeMillis());
    }

    /**
     * Determines if the check with the given timeout
     * expired and a updated is required.
     *
     * @param timestamp   The timestamp of the last check
     * @param timeoutInMS The time allowed to live until next update
     * @return <tt>true if the data has expired</tt>, <tt>false</tt> otherwise.
     */
    private static boolean isExpired(long timestamp, long timeoutInMS) {
        // The boundary is inclusive: with a 60000 ms timeout, an entry refreshed exactly 60000 ms
        // ago is expired.
        return System.currentTimeMillis() - timestamp >= timeoutInMS;
    }

    /**
     * Forces the next isExpired call for this model and id to return true.
     */
    public static void setExpired(Class<? extends DTBaseModel> model, long id) {
        LAST_CHECKED_COLLECTION.remove(getExpiryId(model, id));
    }

    /**
     * Configures the behaviour when model data
     * expires.
     */
    public static class TimeOut {
        private final long duration;
        private final TimeUnit timeUnit;

        public TimeOut(long duration, TimeUnit timeUnit) {
            this.duration = duration;
            this.timeUnit = timeUnit;
        }

        public long toMillis() {
            return timeUnit.toMillis(duration);
        }
    }
}
