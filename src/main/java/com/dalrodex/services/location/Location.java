/*
 * Holds a position's latitude, longitude, fix time and optional country and continent codes; no
 * method changes a field after construction.
 */
package com.dalrodex.services.location;

/**
 * Location data: coordinates, time, country and continent codes.
 */
public class Location {
    private String mCountryCode;
    private String mContinentCode;
    private double mLongitude;
    private double mLatitude;
    private long mTime;

    /**
     * Country and continent may be null when geocoding finds neither, and time is 0 for a location
     * loaded from storage.
     */
    public Location (double latitude, double longitude, long time, String countryCode, String continentCode) {
        this.mLongitude = longitude;
        this.mLatitude = latitude;
        this.mTime = time;
        this.mCountryCode = countryCode;
        this.mContinentCode = continentCode;
    }

    public String getmCountryCode() {
        return mCountryCode;
    }

    public double getmLongitude() {
        return mLongitude;
    }

    public double getmLatitude() {
        return mLatitude;
    }

    public long getmTime() {
        return mTime;
    }

    public String getmContinentCode() {
        return mContinentCode;
    }
}
