// Stand-in for Google Maps (Play services), which can't be had here: a rectangle of points. The
// app only passes it on (to PlaceAutocomplete as a bias, which the stand-in screen ignores);
// written for this app from its callers.
package com.google.android.gms.maps.model;

/**
 * A rectangle of points on the map.
 */
public final class LatLngBounds {
}
