package de.ms4.deinteam.domain.util;

import android.support.annotation.NonNull;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.Model;

import de.ms4.deinteam.event.ModelClassSavedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Provides API to store models identified by an id, able to refresh from backend.
 */
public abstract class DTBaseModel extends BaseModel {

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
        // The class name and id become one string before hashing, e.g. "...Team#5". Different
        // pairs can share a hash value.
        return (model.getName() + "#" + expiryId).hashCode();
    }

    /**
     * Should refresh the backing data from backend.
     */
    protected abstract void refreshFromBackend();

    /**
     * Gives the mapped id of the object.
     * @return The id.
     */
    protected abstract long getId();

    /**
     * The timeout for expiration.
     * @return The timeout to be returned.
     */
    protected abstract ExpiryChecker.TimeOut getTimeOut();

    /**
     * A plain save always posts a ModelClassSavedEvent.
     */
    @Override
    public void save() {
        this.save(true);
    }

    /**
     * The event is posted only after super.save returns, so subscribers observe the stored state.
     */
    public void save(boolean postEvent) {
        super.save();
        if (postEvent) {
            EventBus.getDefault().post(new ModelClassSavedEvent(getClass(), getId()));
        }
    }

    /**
     * Produces a property from the given table enclosing
     * a raw query allowing to select *
     *
     * @param tableClass The table to select all from
     * @return A property for prepared statements
     */
    @NonNull
    protected static IProperty allFromTable(@NonNull Class<? extends Model> tableClass) {
        // Qualifies the raw "*" with the table name, so a join selects only this table's columns.
        return new Property<>(tableClass, NameAlias.rawBuilder("*").build()).withTable();
    }

}
