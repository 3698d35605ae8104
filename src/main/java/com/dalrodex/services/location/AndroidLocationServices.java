/*
 * Reads the device's last known position through the Google Play services fused location API. It
 * turns that position into a country code with Geocoder on an AsyncTask, adds a continent from
 * Continents, and passes the Location to a LocationListener. onStart opens the connection and
 * onStop closes it, and connection outcomes go to the listener given to setListener. A Location
 * can also be saved to and loaded from StorageServices as bytes under LOCATION_STORAGE_KEY.
 */
package com.dalrodex.services.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.services.storage.StorageServices;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;

/**
 * Location services - currently use to get continent.
 * We use Google API to get user location.
 */
public class AndroidLocationServices implements LocationServices,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks {
    private Context mContext = null;
    private GoogleApiClient mLocationClient = null;
    /**
     * Receives connection events only; location results go to the listener passed to each
     * retrieveLocation call.
     */
    private LocationServicesListener mListener = null;

    public AndroidLocationServices () {
        mContext = AppContextHolder.getApplicationContext();
        // Building only configures the client and registers this object for both connection
        // outcomes; nothing connects until onStart.
        mLocationClient = new GoogleApiClient.Builder(mContext)
                .addApi(com.google.android.gms.location.LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void setListener (LocationServicesListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart () {
        // connect returns at once; the result arrives later through onConnected or
        // onConnectionFailed.
        mLocationClient.connect();
    }

    @Override
    public void onStop () {
        mLocationClient.disconnect();
    }

    @Override
    public void retrieveLocation (LocationListener listener) {
        // Returns the cached last fix, or null when none exists.
        android.location.Location location = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(mLocationClient);

        if (location != null) {
            (new GetAddressTask(mContext, listener)).execute(location);
        } else {
            // Without a fix the listener gets null synchronously, before retrieveLocation returns,
            // unlike the AsyncTask path.
            listener.onLocationAvailable(null);
        }
    }

    @Override
    public boolean isLocationSupported () {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        return resultCode == ConnectionResult.SUCCESS;
    }


    @Override
    public void onConnected (Bundle connectionHint) {
        // mListener has no null check, so setListener must run before onStart can trigger these
        // callbacks.
        mListener.onLocationConnected();
    }

    @Override
    public void onConnectionSuspended (int cause) {
        mListener.onLocationDisconnected();
    }

    @Override
    public void onConnectionFailed (ConnectionResult result) {
        mListener.onLocationConnectionFailed();
    }

 /* Private API */

    private class GetAddressTask extends AsyncTask<android.location.Location, Void, Location> {
        /**
         * These shadow the outer fields: mListener here is the per-call LocationListener, not the
         * LocationServicesListener.
         */
        Context mContext = null;
        LocationListener mListener = null;

        public GetAddressTask (Context context, LocationListener listener) {
            mContext = context;
            mListener = listener;
        }

        @Override
        protected Location doInBackground (android.location.Location... params) {
            Geocoder geocoder = new Geocoder (mContext, Locale.getDefault());

            android.location.Location loc = params[0];
            List<Address> addresses = null;

            try {
                // Blocking lookup of at most one address, which is why it runs in doInBackground.
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e1) {
                return null;
            } catch (IllegalArgumentException e2) {
                // Out-of-range coordinates, like the I/O failure above, give null rather than an
                // error.
                return null;
            }

            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                // Keeps the fix time. The continent is null when the country code is null or
                // missing from Continents; for example, "FR" gives "EUROPE".
                return new Location(loc.getLatitude(), loc.getLongitude(), loc.getTime(), address.getCountryCode(), Continents.fromLocation(address.getCountryCode()));
            }
            return null;
        }

        @Override
        protected void onPostExecute (Location result) {
            // Runs on the main thread; every failure path above arrives here as null.
            mListener.onLocationAvailable(result);
        }
    }

    /**
     * Load location information from persistent storage.
     * @return Location information.
     */
    @Override
    public Location loadLocationFromPersistentStorage() {
        StorageServices storageServices = ServicesProvider.instance.getStorageServices();

        // Stored layout, in ByteBuffer's default big-endian order: latitude and longitude as
        // 8-byte doubles, then a 4-byte length and that many country bytes, then the same for the
        // continent.
        if (storageServices.propertyExists(LocationServices.LOCATION_STORAGE_KEY)) {
            byte[] locationBytes = storageServices.getProperty(LocationServices.LOCATION_STORAGE_KEY);
            ByteBuffer ser = ByteBuffer.wrap(locationBytes);

            double latitude = ser.getDouble();
            double longitude = ser.getDouble();

            //Read country code
            String country = null;
            int countryLength = ser.getInt();
            // A length of 0 leaves the string null, so an empty code reads back as null; a
            // negative length or too few bytes throws here uncaught.
            byte[] countryBytes = new byte[countryLength];
            if (countryLength > 0) {
                ser.get(countryBytes);
                country = new String(countryBytes);
            }

            //Read continent code
            String continent = null;
            int continentLength = ser.getInt();
            byte[] continentBytes = new byte[continentLength];
            if (continentLength > 0) {
                ser.get(continentBytes);
                continent = new String(continentBytes);
            }

            // Time is not stored, so a loaded location always has time 0.
            return new Location(latitude, longitude, 0, country, continent);
        } else {
            if (L.isEnabled ()) {
                L.d("Location not set in persistent storage.");
            }
            return null;
        }
    }

    /**
     * Save location information to persistent storage.
     * @param location Location information.
     */
    @Override
    public void saveLocationToPersistentStorage (Location location) {
        try {
            // Size is 16 bytes for the two doubles plus a 4-byte length and the characters of each
            // code; "FR" and "EUROPE" give 16 + 4 + 2 + 4 + 6 = 32. Both codes must be non-null
            // and ASCII so the character counts equal the UTF-8 bytes put below.
            int bufferSize =  16 + 4 + location.getmCountryCode().length() +
                              4 + location.getmContinentCode().length();
            ByteBuffer ser = ByteBuffer.allocate(bufferSize);
            ser.putDouble(location.getmLatitude());
            ser.putDouble(location.getmLongitude());

            ser.putInt(location.getmCountryCode().length());
            ser.put(location.getmCountryCode().getBytes("UTF-8"));

            ser.putInt(location.getmContinentCode().length());
            ser.put(location.getmContinentCode().getBytes("UTF-8"));


            ServicesProvider.instance.getStorageServices().setProperty(LocationServices.LOCATION_STORAGE_KEY, ser.array());
        }
        catch (IOException ioException) {
            // getBytes with a charset name declares UnsupportedEncodingException, an IOException;
            // when it is thrown nothing is stored.
            if (L.isEnabled()) {
                L.e("Unable to write location data to persistent storage");
            }
        }
    }


}
