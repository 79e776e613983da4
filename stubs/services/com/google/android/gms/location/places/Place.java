// Stand-in for Google Places (Play services), which can't be had here: a place the user chose.
// Written for this app from its callers.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place with a name, an address and a position.
 */
public interface Place {

    /**
     * @return the name, may be null
     */
    CharSequence getName();

    /**
     * @return the address, may be null
     */
    CharSequence getAddress();

    /**
     * @return the position, never null
     */
    LatLng getLatLng();
}
