package de.ms4.deinteam.ui.calendar;

/**
 * A listener interface that listens to deletion of a place.
 */
public interface PlaceDeletedListener {

    /**
     * Called after the clear button has emptied the search field.
     */
    void onPlaceDeleted();

}
