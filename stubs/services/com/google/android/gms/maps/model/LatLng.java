// Stand-in for Google Maps (Play services), which can't be had here: a point given by latitude
// and longitude. Written for this app from its callers.
package com.google.android.gms.maps.model;

/**
 * A geographic point in degrees.
 */
public final class LatLng {

    /**
     * Latitude in degrees.
     */
    public final double latitude;

    /**
     * Longitude in degrees.
     */
    public final double longitude;

    /**
     * @param latitude  latitude in degrees
     * @param longitude longitude in degrees
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
