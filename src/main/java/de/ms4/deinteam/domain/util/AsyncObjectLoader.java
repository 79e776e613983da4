package de.ms4.deinteam.domain.util;

import android.app.Activity;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.CursorResult;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Offers some overloads for loading objects asynchronously
 * and just provided them to the main thread.
 *
 * If the AsyncObjectLoader is instanciated from an activity,
 * the provided callback will not be triggered when
 * the activity is destroyed by the time the result arrives.
 *
 * @param <BaseModel> The BaseModel to operate on
 */
public class AsyncObjectLoader<BaseModel extends Model> {

    /**
     * Null means no activity is tied to this loader, so isActivityActive always returns true and
     * results are always delivered.
     */
    private final WeakReference<Activity> activityWeakReference;

    /**
     * The activity is held only weakly, so a pending query does not keep it from being collected.
     * A null activity is refused so that callers must use the no-arg constructor.
     */
    public AsyncObjectLoader(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Use AsyncObjectLoader() instead of passing a null value.");
        }
        this.activityWeakReference = new WeakReference<>(activity);
    }

    public AsyncObjectLoader() {
        this.activityWeakReference = null;
    }

    /**
     * setResult is always called before run. If the activity is gone or finishing when the result
     * arrives, neither is called.
     */
    public void querySingleWhere(Condition condition, Class clazz, SingleResultRunnable<BaseModel> runnable) {
        new Select().from(clazz).where(condition).async()
                .queryResultCallback(new QueryTransaction.QueryResultCallback<BaseModel>() {
                    @Override
                    public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<BaseModel> tResult) {
                        // Skips delivery entirely for a destroyed or finishing activity; the
                        // runnable is then never run.
                        if (isActivityActive()) {
                            // toModelClose reads the matching row and closes the cursor itself, so
                            // the runnable gets no open cursor.
                            runnable.setResult(tResult.toModelClose());
                            runnable.run();
                        } else {
                            tResult.close();
                        }
                    }
                }).execute();
    }

    public void queryListWhere(Condition condition, Class clazz, ListResultRunnable<BaseModel> runnable) {
        new Select().from(clazz).where(condition).async()
                .queryResultCallback(new QueryTransaction.QueryResultCallback<BaseModel>() {
                    @Override
                    public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<BaseModel> tResult) {
                        if (isActivityActive()) {
                            // toListClose reads every matching row and closes the cursor before
                            // the list is handed over.
                            runnable.setResult(tResult.toListClose());
                            runnable.run();
                        } else {
                            tResult.close();
                        }
                    }
                }).execute();
    }

    /**
     * Unlike the other overloads, this hands the cursor over open. The runnable takes ownership
     * and must close it.
     */
    public void queryCursorWhere(Condition condition, Class<Model> clazz, CursorResultRunnable runnable) {
        new Select().from(clazz).where(condition).async()
                .queryResultCallback(new QueryTransaction.QueryResultCallback<Model>() {
                    @Override
                    public void onQueryResult(QueryTransaction transaction, @NonNull CursorResult<Model> tResult) {
                        if (isActivityActive()) {
                            runnable.setResult(tResult.getCursor());
                            runnable.run();
                        } else {
                            tResult.close();
                        }
                    }
                }).execute();
    }

    /**
     * A cleared weak reference counts as inactive, the same as a finishing activity.
     */
    private boolean isActivityActive() {
        //provide true if activity reference is null (non-activity usage) or alive
        return activityWeakReference == null || activityWeakReference.get() != null && !activityWeakReference.get().isFinishing();
    }


    /**
     * Callback for a cursor result.
     * Make sure to close the cursor afterwards to avoid leaks!
     * @see Cursor#close()
     */
    public static abstract class CursorResultRunnable implements Runnable {
        private Cursor result;

        protected Cursor getResult() {
            return result;
        }

        public void setResult(Cursor result) {
            this.result = result;
        }
    }

    /**
     * Callback for a list result.
     * @param <BaseModel> The base model type.
     */
    public static abstract class ListResultRunnable<BaseModel> implements Runnable {
        private List<BaseModel> result;

        protected List<BaseModel> getResult() {
            return result;
        }

        public void setResult(List<BaseModel> result) {
            this.result = result;
        }
    }

    /**
     * Callback for one single item result.
     * @param <BaseModel> The base model type
     */
    public static abstract class SingleResultRunnable<BaseModel> implements Runnable {
        /**
         * Stays null until setResult is called, and is null again if the query matched nothing.
         */
        private BaseModel result;

        @Nullable
        protected BaseModel getResult() {
            return result;
        }

        public void setResult(BaseModel result) {
            this.result = result;
        }
    }
}
