// Part of a small working replacement for the DBFlow ORM, written for this app (a stand-in, not the library).
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.sql.language.BaseModelQueriable;
import com.raizlabs.android.dbflow.sql.language.CursorResult;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a query on a background thread and hands its result to a callback on the main thread.
 *
 * @param <T> the model class
 */
public class QueryTransaction<T> {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "dbflow-query");
        thread.setDaemon(true);
        return thread;
    });
    private final BaseModelQueriable<T> query;
    private QueryResultCallback<T> callback;

    /** Creates the transaction of a query. */
    public QueryTransaction(BaseModelQueriable<T> query) {
        this.query = query;
    }

    /** Sets the callback that receives the result. */
    public QueryTransaction<T> queryResultCallback(QueryResultCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Runs the query off the main thread; the result (or a failure) arrives on the main thread. */
    public void execute() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                final CursorResult<T> result = query.queryResults();
                main.post(() -> {
                    if (callback != null) {
                        callback.onQueryResult(this, result);
                    } else {
                        result.getCursor().close();
                    }
                });
            } catch (final RuntimeException e) {
                main.post(() -> {
                    throw e;
                });
            }
        });
    }

    /**
     * Receives a query's result on the main thread.
     *
     * @param <T> the model class
     */
    public interface QueryResultCallback<T> {
        /** Called with the result; the callback reads (and so closes) or closes its cursor. */
        void onQueryResult(QueryTransaction transaction, CursorResult<T> tResult);
    }
}
