package de.ms4.deinteam.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLngBounds;

import de.ms4.deinteam.R;

/**
 * A simple auto complete component that resembles a search field.
 * Supports {@link PlaceSelectionListener} to listen for destination selection events and opens the
 * place autocomplete activity as an overlay.
 */
public class MySupportAutocompleteFragment extends Fragment {

    /**
     * Request code for the autocomplete activity. onActivityResult only acts on results that carry
     * this code.
     */
    public static final int REQUEST_CODE = 30421;

    private View searchButton;
    protected EditText editText;
    private View clearButton;

    private @Nullable PlaceSelectionListener placeSelectionListener;
    private PlaceDeletedListener placeDeletedListener;
    private @Nullable LatLngBounds bounds;
    private @Nullable AutocompleteFilter autocompleteFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.place_autocomplete_fragment, root, false);
        searchButton = view.findViewById(R.id.place_autocomplete_search_button);
        clearButton = view.findViewById(R.id.place_autocomplete_clear_button);
        editText = (EditText) view.findViewById(R.id.place_autocomplete_search_input);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlaceAutocomplete(); // open place autocomplete
            }
        };
        searchButton.setOnClickListener(onClickListener);
        // setAllCaps only changes how the text is drawn. setText also uppercases the stored text,
        // so both agree.
        editText.setAllCaps(true);
        editText.setOnClickListener(onClickListener);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing goes through setText so the clear button is hidden again. The deletion
                // listener is told after the field is already empty.
                setText(""); // clear text in edit text
                if (placeDeletedListener != null) {
                    placeDeletedListener.onPlaceDeleted();
                }
            }
        });

        // The clear button starts hidden when the field is empty.
        setEditTextVisibility();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The views are dropped together with the view hierarchy. Because setText checks editText
        // for null, it does nothing until the next onCreateView.
        searchButton = null;
        clearButton = null;
        editText = null;
        super.onDestroyView();
    }

    public void setBoundsBias(@Nullable LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public void setFilter(@Nullable AutocompleteFilter autocompleteFilter) {
        this.autocompleteFilter = autocompleteFilter;
    }

    public void setText(CharSequence text) {
        if (editText != null) {
            // A null text clears the field. Any other text is stored uppercase.
            editText.setText(text == null ? null : text.toString().toUpperCase());
            setEditTextVisibility();
        }
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
        searchButton.setContentDescription(hint);
    }

    /**
     * Assigns a listener to be invoked when a place has been selected or an error occurred.
     *
     * @param placeSelectionListener The listener that will be notified when a new place is delivered from the
     *                               autocomplete service.
     */
    public void setOnPlaceSelectedListener(PlaceSelectionListener placeSelectionListener) {
        this.placeSelectionListener = placeSelectionListener;
    }

    /**
     * Assigns a listener that is invoked when a place has been deleted.
     *
     * @param placeDeletedListener The listener that will be notified when the place is cleared.
     */
    public void setOnPlaceDeletedListener(PlaceDeletedListener placeDeletedListener) {
        this.placeDeletedListener = placeDeletedListener;
    }

    /**
     * The clear button is shown only while the field holds text. This needs both views to exist.
     */
    private void setEditTextVisibility() {
        boolean visible = !editText.getText().toString().isEmpty();
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openPlaceAutocomplete() {
        // -1 means the intent was started. Any other value is a Play services status code for the
        // error dialog.
        int errorCode = -1;
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .setBoundsBias(bounds)
                            .setFilter(autocompleteFilter)
                            .build(getActivity());
            // Started from the fragment so the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            // Indicates that Google Play Services is either not installed or not up to date. Prompt
            // the user to correct the issue.
            errorCode = e.getConnectionStatusCode();
            Log.e("Places", "Could not open autocomplete activity", e);
        } catch (GooglePlayServicesNotAvailableException e) {
            // Indicates that Google Play Services is not available and the problem is not easily
            // resolvable.
            errorCode = e.errorCode;
            Log.e("Places", "Could not open autocomplete activity", e);
        }

        // Show the Google Play Services error dialog.
        if (errorCode != -1) {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            // 30422 is the request code for the dialog's own result, kept apart from REQUEST_CODE.
            googleApiAvailability.showErrorDialogFragment(getActivity(), errorCode, 30422);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The listener receives the place before the field shows its uppercased name.
                Place place = PlaceAutocomplete.getPlace(getActivity(), data);
                if (placeSelectionListener != null) {
                    placeSelectionListener.onPlaceSelected(place);
                }
                setText(place.getName().toString());
            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(getActivity(), data);
                if (placeSelectionListener != null) {
                    placeSelectionListener.onError(status);
                }
            }
        }
        // Forwarded for every request code, so results of other requests still reach the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
