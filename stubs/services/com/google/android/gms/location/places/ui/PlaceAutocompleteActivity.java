// Stand-in for the Google Places autocomplete screen (a Google service), which can't be had
// here: the user types a place's name and address and confirms with OK; the result is read by
// PlaceAutocomplete.getPlace. Built in code, no layout. Written for this app.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A screen with a name field, an address field and an OK button (in that order). OK returns
 * RESULT_OK with the place once either field holds text; back returns RESULT_CANCELED.
 */
public class PlaceAutocompleteActivity extends Activity {

    private EditText nameInput;
    private EditText addressInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Choose a place");
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        nameInput = addInput(layout, "Name");
        addressInput = addInput(layout, "Address");
        Button okButton = new Button(this);
        okButton.setText("OK");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        layout.addView(okButton);
        setContentView(layout);
    }

    private EditText addInput(LinearLayout layout, String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        input.setSingleLine(true);
        layout.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return input;
    }

    private void confirm() {
        String name = nameInput.getText().toString().trim();
        String address = addressInput.getText().toString().trim();
        if (name.isEmpty() && address.isEmpty()) {
            nameInput.setError("Enter a name or an address");
            return;
        }
        Intent data = new Intent();
        data.putExtra(PlaceAutocomplete.EXTRA_NAME, name.isEmpty() ? null : name);
        data.putExtra(PlaceAutocomplete.EXTRA_ADDRESS, address.isEmpty() ? null : address);
        setResult(RESULT_OK, data);
        finish();
    }
}
