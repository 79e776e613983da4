/*
 * Posted by DTBaseModel.save when postEvent is true, naming the saved model's class and id.
 */
package de.ms4.deinteam.event;

import de.ms4.deinteam.domain.util.DTBaseModel;

public class ModelClassSavedEvent {

    public final Class clazz;
    public final long id;

    public ModelClassSavedEvent(Class<? extends DTBaseModel> clazz, long id) {
        this.clazz = clazz;
        this.id = id;
    }
}
