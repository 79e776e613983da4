package de.ms4.deinteam.domain.util;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import de.ms4.deinteam.domain.AppDatabase;

import java.util.Collection;

/**
 * Convenience class for DBFlow related stuff.
 */
public class TransactionHelper {

    protected TransactionHelper() {}

    /**
     * Stores all given models within a single transaction.
     *
     * @param models The collection of models.
     * @param clazz The type of the model.
     */
    public static void save(Collection<? extends BaseModel> models, Class clazz, long id) {
        // Marks this class/id as fresh before the models are written.
        ExpiryChecker.refresh(clazz, id);
        // All models are stored in one transaction on AppDatabase's writable database.
        FastStoreModelTransaction.saveBuilder(FlowManager.getModelAdapter(clazz))
                .addAll(models)
                .build()
                .execute(FlowManager.getWritableDatabase(AppDatabase.class));
    }
}
