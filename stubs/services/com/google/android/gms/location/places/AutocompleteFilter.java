// Stand-in for Google Places (Play services), which can't be had here: the filter the app may
// hand to PlaceAutocomplete; the stand-in screen ignores it. Written for this app from its callers.
package com.google.android.gms.location.places;

/**
 * Restricts autocomplete results (no restrictions in the stand-in).
 */
public final class AutocompleteFilter {
}
