package com.dalrodex.services.location;

/**
 * Implementations are obtained through ServicesProvider, which creates one shared instance.
 * LOCATION_STORAGE_KEY names a single stored entry, and loading returns null while that key is
 * absent.
 */
public interface LocationServices {

    /**
     * Key by which location information is stored on persistent storage.
     */
    public static final String LOCATION_STORAGE_KEY = "Location";

    /**
     * Assign listener for location event.
     * @param listener listener
     */
    public void setListener (LocationServicesListener listener);

    /**
     * connect to resource
     */
    public void onStart ();
    /**
     * Disconnect from resource.
     */
    public void onStop ();

    /**
     * Retrieve location.
     * @param listener this listener are triggered when there is a location data to read.
     */
    public void retrieveLocation (LocationListener listener);

    /**
     * Check if this service is currently supported.
     * @return true if service is supported, false otherwise.
     */
    public boolean isLocationSupported ();

    /**
     * Retrieve location information from persistent storage.
     * @return location data if exists, null otherwise.
     */
    public Location loadLocationFromPersistentStorage();

    /**
     * Saves location information to persistent storage.
     * @param location location information to save.
     */
    public void saveLocationToPersistentStorage(Location location);
}
