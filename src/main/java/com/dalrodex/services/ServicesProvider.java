/*
 * Holds one shared provider that creates the location and storage services lazily on first request
 * and reuses them. Each getter uses double-checked locking with its own lock.
 */
package com.dalrodex.services;

import com.dalrodex.services.location.AndroidLocationServices;
import com.dalrodex.services.location.LocationServices;
import com.dalrodex.services.storage.AndroidStorageServices;
import com.dalrodex.services.storage.StorageServices;

/**
 * Provide access to each exists service.
 * This class allow access to each exists service.
 */
public class ServicesProvider {

    /**
     * The only instance of this class
     */
    public final static ServicesProvider instance = new ServicesProvider();

    /**
     * Volatile so a thread that sees a non-null value in the unlocked check also sees the fully
     * built object.
     */
    private volatile LocationServices mLocationServices = null;
    /**
     * Each service has its own lock, so building one never waits on the other.
     */
    private final Object sLocationServicesInitLock = new Object();

    private volatile StorageServices mStorageServices = null;
    private final Object sStorageServicesInitLock = new Object();


    public LocationServices getLocationServices () {
        if (mLocationServices == null) {
            synchronized (sLocationServicesInitLock) {
                // Checked again inside the lock so that two threads racing past the first check
                // still create only one instance.
                if (mLocationServices == null) {
                    mLocationServices = new AndroidLocationServices();
                }
            }
        }

        return mLocationServices;
    }

    public StorageServices getStorageServices () {
        if (mStorageServices == null) {
            synchronized (sStorageServicesInitLock) {
                if (mStorageServices == null) {
                    mStorageServices = new AndroidStorageServices();
                }
            }
        }

        return mStorageServices;
    }


}
