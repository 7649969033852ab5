/*
 * Turns a Location into a City on a background worker thread. The caller passes a ResultReceiver
 * and a Location as intent extras. onHandleIntent reverse-geocodes up to one address and replies
 * through the receiver with code 0 and a parcelable City, or with code 1 and an error message.
 * Both overloads of sendResult use the receiver field, so they work only after onHandleIntent has
 * set it.
 */
package com.jalrafen.hindware.webService;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.jalrafen.hindware.R;
import com.jalrafen.hindware.pojo.City;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {


    /**
     * Reassigned for every intent; the service handles intents one at a time on its worker thread.
     */
    protected ResultReceiver receiver;

    /**
     * Creates the service with the name of its worker thread.
     */
    public FetchAddressIntentService() {
        super("FetchAddressIS");
    }

    /**
     * Sends a resultCode and a City object to the receiver.
     */
    private void sendResult(int resultCode, City city) {
        Bundle bundle = new Bundle();
        // City and message replies share this key, so a receiver tells them apart by result code
        // (0 or 1).
        bundle.putParcelable("com.jalrafen.hindware.RESULT_DATA_KEY", city);
        receiver.send(resultCode, bundle);
    }

    /**
     * Sends a resultCode and a String message to the receiver.
     */
    private void sendResult(int resultCode, String s) {
        Bundle bundle = new Bundle();
        bundle.putString("com.jalrafen.hindware.RESULT_DATA_KEY", s);
        receiver.send(resultCode, bundle);
    }

    /**
     * Looks up the city for the given location and sends it to the receiver,
     * or sends an error message if the lookup fails.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage = "";

        receiver = intent.getParcelableExtra("com.jalrafen.hindware.RECEIVER");

        // With no receiver nothing can be reported, so the intent is dropped after logging.
        if (receiver == null) {
            Log.wtf("FetchAddressIS", "No receiver received. There is nowhere to send the results.");
            return;
        }

        Location location = intent.getParcelableExtra("com.jalrafen.hindware.LOCATION_DATA_EXTRA");

        // A missing location is reported as code 1 without trying the geocoder.
        if (location == null) {
            errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf("FetchAddressIS", errorMessage);
            sendResult(1, errorMessage);
            return;
        }

        // The default locale makes the returned place names follow the device language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        List<Address> addresses = null;

        try {
            // Asks for at most one address. On IOException or IllegalArgumentException, addresses
            // stays null and the matching message is kept for the reply below.
            addresses = geocoder.getFromLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    1);
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Log.e("FetchAddressIS", errorMessage, ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e("FetchAddressIS", errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " + location.getLongitude(), illegalArgumentException);
        }

        if (addresses == null || addresses.size() == 0) {
            // Reached without a message only when the lookup succeeded but returned null or an
            // empty list, which is then reported as no address found.
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e("FetchAddressIS", errorMessage);
            }
            sendResult(1, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            City city = new City();

            // Only locality and admin area are copied; either may be null, and the region id is
            // not set.
            city.setCity(address.getLocality()).setState(address.getAdminArea());

            for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {

                addressFragments.add(address.getAddressLine(i));
            }

            Log.i("FetchAddressIS", getString(R.string.address_found));
            sendResult(0, city);
        }
    }
}
