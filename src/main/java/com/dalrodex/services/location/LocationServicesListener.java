package com.dalrodex.services.location;

/**
 * Listen to location connection changes
 */
public interface LocationServicesListener {

    /**
     * Location connection established.
     */
    public void onLocationConnected ();

    /**
     * Location connection suspended.
     */
    public void onLocationDisconnected ();

    /**
     * Location connection failed.
     */
    public void onLocationConnectionFailed();
}
