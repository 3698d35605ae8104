package com.dalrodex.services.location;

/**
 * Called once per retrieveLocation request, either synchronously or after background geocoding.
 */
public interface LocationListener {
    /**
     * Called when a location lookup finishes.
     * @param location Current user location, or null if unavailable.
     */
    public void onLocationAvailable (Location location);
}
