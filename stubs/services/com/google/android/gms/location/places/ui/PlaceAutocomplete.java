// Stand-in for Google Places autocomplete (a Google service), which can't be had here: the
// intent it builds opens PlaceAutocompleteActivity, a small screen in which the user types a
// place's name and address; getPlace reads that result back. Written for this app.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds the place selection intent and reads its result.
 */
public final class PlaceAutocomplete {

    /**
     * Show the selection over the current screen.
     */
    public static final int MODE_OVERLAY = 2;

    /**
     * Result code of a failed selection; {@link #getStatus} tells why.
     */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_ADDRESS = "place_address";

    private PlaceAutocomplete() {
    }

    /**
     * Reads the chosen place from a RESULT_OK result. Its position is (0, 0): the stand-in
     * screen has no map (the app geocodes the name and address itself).
     *
     * @param context any context
     * @param intent  the result data
     * @return the place, or null without data
     */
    public static Place getPlace(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        final String name = intent.getStringExtra(EXTRA_NAME);
        final String address = intent.getStringExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(0, 0);
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    /**
     * Reads the status from a RESULT_ERROR result (the stand-in screen gives none).
     *
     * @param context any context
     * @param intent  the result data
     * @return a failure status
     */
    public static Status getStatus(Context context, Intent intent) {
        return new Status(RESULT_ERROR, "Place selection failed");
    }

    /**
     * Builds the intent that opens the place selection screen.
     */
    public static class IntentBuilder {

        /**
         * @param mode how to show the screen, such as {@link #MODE_OVERLAY}
         */
        public IntentBuilder(int mode) {
        }

        /**
         * Would prefer places inside the bounds; the stand-in screen has no suggestions.
         *
         * @param bounds the bounds, may be null
         * @return this builder
         */
        public IntentBuilder setBoundsBias(LatLngBounds bounds) {
            return this;
        }

        /**
         * Would restrict the suggestions; the stand-in screen has none.
         *
         * @param filter the filter, may be null
         * @return this builder
         */
        public IntentBuilder setFilter(AutocompleteFilter filter) {
            return this;
        }

        /**
         * @param activity the activity that starts the intent
         * @return an intent for {@link PlaceAutocompleteActivity}
         * @throws GooglePlayServicesRepairableException never here; declared as callers expect
         * @throws GooglePlayServicesNotAvailableException never here; declared as callers expect
         */
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(activity, PlaceAutocompleteActivity.class);
        }
    }
}
