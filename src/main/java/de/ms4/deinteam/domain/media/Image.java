package de.ms4.deinteam.domain.media;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import de.ms4.deinteam.domain.AppDatabase;

/**
 * An image stored with its data. A team's logo, a team user's avatar, a transaction category's
 * icon and a message's image each point at one by its id.
 */
@Table(database = AppDatabase.class)
public class Image extends BaseModel {

    /**
     * Given by the backend, not autoincremented. Public because the adapters of the models that
     * point at an image read it to store the reference.
     */
    @PrimaryKey
    public long id;

    @Column
    String imageData;

    @Column
    String imageContentType;

    @Column
    String name;

    @Column
    Integer width;

    @Column
    Integer height;

    /**
     * Creates an empty image; the adapter fills it from a row.
     */
    public Image() {
    }
}
