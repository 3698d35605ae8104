package com.dalrodex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.services.location.Location;
import com.dalrodex.services.location.LocationServices;
import com.dalrodex.services.location.LocationServicesListener;
import com.dalrodex.services.opt.TagTask;
import com.dalrodex.utils.AndroidDownloader;
import com.dalrodex.utils.AndroidDownloaderCallback;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.ISharedPreferencesHelper;
import com.dalrodex.utils.MoDi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;

/**
 * The library as an app uses it, run under Robolectric, which stands in for the phone. Settings:
 * example.tagApiUrl, example.apiKey and example.pageUrl (examples/run.sh sets them).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(app);

        // Post a tag to the tag API; the answer comes back on the main thread.
        DalrodexConfig.getInstance().setTagApiUrl(System.getProperty("example.tagApiUrl"));
        DalrodexConfig.getInstance().setGameApiKey(System.getProperty("example.apiKey"));
        TagTask tagTask = new TagTask.Builder(app).setUserId("player-1").setName("level")
                .setType(TagTask.Type.NUMBER).setValue(3)
                .setTaskDelegate((task, response) -> System.out.println("TagTask answered: " + response))
                .build();
        Thread worker = new Thread(tagTask);
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        // Download a page.
        final CountDownLatch downloaded = new CountDownLatch(1);
        AndroidDownloader.asyncDownloadFileAsString(System.getProperty("example.pageUrl"), 5000, new AndroidDownloaderCallback() {
            public void downloadCompleted(String data) {
                System.out.println("AndroidDownloader gave: " + data.trim());
                downloaded.countDown();
            }

            public void downloadFailed(int reason) {
                System.out.println("AndroidDownloader failed: " + reason);
                downloaded.countDown();
            }
        });
        downloaded.await();

        // Location: this phone has Play services but no location fix yet.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        LocationServices location = ServicesProvider.instance.getLocationServices();
        location.setListener(new LocationServicesListener() {
            public void onLocationConnected() {
                System.out.println("Location connected");
            }

            public void onLocationDisconnected() {
                System.out.println("Location disconnected");
            }

            public void onLocationConnectionFailed() {
                System.out.println("Location connection failed");
            }
        });
        location.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        location.retrieveLocation(found -> System.out.println("retrieveLocation gave: " + describe(found)));
        location.saveLocationToPersistentStorage(new Location(48.8566, 2.3522, 0, "FR", "EUROPE"));
        System.out.println("Stored location: " + describe(location.loadLocationFromPersistentStorage()));
        location.onStop();

        // Preferences committed off the main thread by the injected helper.
        SharedPreferences prefs = app.getSharedPreferences("example", Context.MODE_PRIVATE);
        ISharedPreferencesHelper helper = MoDi.getInjector(app).getInstance(ISharedPreferencesHelper.class);
        helper.apply(prefs.edit().putString("greeting", "hello"));
        for (int i = 0; i < 100 && !prefs.contains("greeting"); i++) {
            Thread.sleep(10);
        }
        System.out.println(helper.getClass().getSimpleName() + " stored greeting=" + prefs.getString("greeting", null));
    }

    private static String describe(Location location) {
        return location == null ? "null" : location.getmLatitude() + "," + location.getmLongitude() + " "
                + location.getmCountryCode() + " " + location.getmContinentCode();
    }
}
