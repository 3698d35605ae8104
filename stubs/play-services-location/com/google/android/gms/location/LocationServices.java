/*
 * Stand-in for Google Play services' LocationServices: the fused provider's last location is the
 * freshest last-known fix among the device's LocationManager providers. An app links the real
 * play-services-location in its place.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {

        /**
         * @return the freshest last-known fix, or null when no provider has one.
         */
        public Location getLastLocation(GoogleApiClient client) {
            // Never checks that the client is connected; Play services throws
            // IllegalStateException for an unconnected client.
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location freshest = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (freshest == null || location.getTime() > freshest.getTime())) {
                    freshest = location;
                }
            }
            return freshest;
        }
    }
}
