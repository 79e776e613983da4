// Stand-in for Google Places (Play services), which can't be had here: the listener for the
// outcome of a place selection. Written for this app from its callers.
package com.google.android.gms.location.places.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * Told when the user chose a place or the selection failed.
 */
public interface PlaceSelectionListener {

    /**
     * @param place the chosen place
     */
    void onPlaceSelected(Place place);

    /**
     * @param status what went wrong
     */
    void onError(Status status);
}
