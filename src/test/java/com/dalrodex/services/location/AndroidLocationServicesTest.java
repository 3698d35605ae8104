package com.dalrodex.services.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;

import com.dalrodex.services.ServicesProvider;
import com.dalrodex.utils.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLocationServicesTest.ShadowDeviceGeocoder.class)
public class AndroidLocationServicesTest {

    /** The device's geocoder: every Geocoder answers sAddresses. */
    @Implements(Geocoder.class)
    public static class ShadowDeviceGeocoder {
        static List<Address> sAddresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return sAddresses;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Object> mEvents = new ArrayList<>();
    private LocationServices mServices;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.setContext(mApp);
        for (String name : new String[] {"mLocationServices", "mStorageServices"}) {
            Field field = ServicesProvider.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(ServicesProvider.instance, null);
        }
        ShadowDeviceGeocoder.sAddresses = new ArrayList<>();
        mServices = ServicesProvider.instance.getLocationServices();
        mServices.setListener(new LocationServicesListener() {
            public void onLocationConnected() {
                mEvents.add("connected");
            }

            public void onLocationDisconnected() {
                mEvents.add("disconnected");
            }

            public void onLocationConnectionFailed() {
                mEvents.add("failed");
            }
        });
    }

    @Test
    public void connectsOnlyWithPlayServices() {
        assertFalse(mServices.isLocationSupported());
        mServices.onStart();
        shadowOf(Looper.getMainLooper()).idle();

        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(mApp.getPackageManager()).installPackage(playServices);
        assertTrue(mServices.isLocationSupported());
        mServices.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("failed", "connected"), mEvents);
    }

    @Test
    public void retrieveLocationGeocodesTheLastFix() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        mServices.retrieveLocation(mEvents::add);
        assertEquals(1, mEvents.size());
        assertNull(mEvents.get(0));

        android.location.Location paris = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        paris.setLatitude(48.8566);
        paris.setLongitude(2.3522);
        paris.setTime(1000);
        shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, paris);
        mServices.retrieveLocation(mEvents::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(mEvents.get(1));

        Address address = new Address(Locale.FRANCE);
        address.setCountryCode("FR");
        ShadowDeviceGeocoder.sAddresses.add(address);
        mServices.retrieveLocation(mEvents::add);
        shadowOf(Looper.getMainLooper()).idle();
        Location location = (Location) mEvents.get(2);
        assertEquals(48.8566, location.getmLatitude(), 0);
        assertEquals("FR", location.getmCountryCode());
        assertEquals("EUROPE", location.getmContinentCode());
    }

    @Test
    public void locationSurvivesStorage() {
        assertNull(mServices.loadLocationFromPersistentStorage());
        mServices.saveLocationToPersistentStorage(new Location(48.8566, 2.3522, 1000, "FR", "EUROPE"));
        Location loaded = mServices.loadLocationFromPersistentStorage();
        assertEquals(48.8566, loaded.getmLatitude(), 0);
        assertEquals(2.3522, loaded.getmLongitude(), 0);
        assertEquals("FR", loaded.getmCountryCode());
        assertEquals("EUROPE", loaded.getmContinentCode());
    }
}
