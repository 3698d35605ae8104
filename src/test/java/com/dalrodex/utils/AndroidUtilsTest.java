package com.dalrodex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.telephony.TelephonyManager;

import com.dalrodex.utils.AndroidUtils.OriginMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {

    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.foo";
    private static final String AMZN = "http://www.amazon.com/gp/mas/dl/android?p=com.foo";
    private static final String MARKET = "market://details?id=com.foo";
    private static final String AMZN_APP = "amzn://apps/android?p=com.foo";

    private final Context mContext = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager mPm = shadowOf(mContext.getPackageManager());

    public static class MainActivity extends Activity {
    }

    public static class OtherActivity extends Activity {
    }

    @After
    public void restoreOriginMode() {
        AndroidUtils.setOriginMode(OriginMode.GooglePlay);
    }

    private void makeDebuggable() {
        mContext.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AndroidUtils.isDebuggable(mContext));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        mPm.installPackage(info);
    }

    private void setInstaller(String installer) {
        mContext.getPackageManager().setInstallerPackageName("com.dalrodex", installer);
    }

    private void setNetwork(int type, boolean connected, boolean roaming) {
        NetworkInfo ni = ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
                type, 0, true, connected ? State.CONNECTED : State.DISCONNECTED);
        ni.setRoaming(roaming);
        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, ni);
    }

    private void assertConnection(AndroidUtils.CONNECTION_TYPE type, String report, boolean connected, boolean roaming) {
        assertEquals(type, AndroidUtils.getConnectionType(mContext));
        assertEquals(report, AndroidUtils.getConnectivityReport(mContext));
        assertEquals(connected, AndroidUtils.isConnected(mContext));
        assertEquals(roaming, AndroidUtils.isRoaming(mContext));
    }

    @Test
    public void addParamsToUriStartsOrExtendsTheQuery() {
        assertEquals("http://example.com/a?q=x%20y",
                AndroidUtils.addParamsToUri("http://example.com/a", Collections.singletonMap("q", "x y")));
        assertEquals("http://example.com/a?p=1&q=2",
                AndroidUtils.addParamsToUri("http://example.com/a?p=1", Collections.singletonMap("q", "2")));
    }

    @Test
    public void isMainActivityMatchesTheLaunchActivity() {
        ComponentName main = new ComponentName(mContext, MainActivity.class);
        mPm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        mPm.addIntentFilterForActivity(main, filter);

        assertTrue(AndroidUtils.isMainActivity(Robolectric.buildActivity(MainActivity.class).get()));
        assertFalse(AndroidUtils.isMainActivity(Robolectric.buildActivity(OtherActivity.class).get()));
    }

    @Test
    public void connectivityPrefersWifiAndReportsRoamingAsMobile() {
        setNetwork(ConnectivityManager.TYPE_WIFI, true, false);
        setNetwork(ConnectivityManager.TYPE_MOBILE, true, true);
        assertConnection(AndroidUtils.CONNECTION_TYPE.Wifi, "Wifi", true, true);

        setNetwork(ConnectivityManager.TYPE_WIFI, false, false);
        assertConnection(AndroidUtils.CONNECTION_TYPE.Roaming, "Mobile", true, true);

        setNetwork(ConnectivityManager.TYPE_MOBILE, true, false);
        assertConnection(AndroidUtils.CONNECTION_TYPE.Mobile, "Mobile", true, false);

        setNetwork(ConnectivityManager.TYPE_MOBILE, false, false);
        assertConnection(AndroidUtils.CONNECTION_TYPE.Offline, "Offline", false, false);
    }

    @Test
    public void storeLinksFollowTheOriginMode() {
        makeDebuggable();
        String playLink = PLAY + "&referrer=a%20b";

        assertEquals(PLAY, AndroidUtils.getMarketUrl(mContext, "com.foo", null));
        install(AndroidUtils.GOOGLE_PLAY_PACKAGE_NAME);
        assertEquals(MARKET + "&referrer=a%20b", AndroidUtils.convertMarketUrl(mContext, " " + playLink + " "));
        assertEquals(MARKET + "&referrer=r", AndroidUtils.getMarketUrl(mContext, "com.foo", "r"));
        assertEquals(PLAY + "&referrer=r", AndroidUtils.getMarketUrl(mContext, "com.foo", "r", true));
        assertEquals(MARKET, AndroidUtils.convertMarketUrl(mContext, AMZN_APP));
        assertEquals("http://other.com/x", AndroidUtils.convertMarketUrl(mContext, " http://other.com/x "));

        AndroidUtils.setOriginMode(OriginMode.AmazonStore);
        assertEquals(AMZN, AndroidUtils.getMarketUrl(mContext, "com.foo", "r"));
        assertEquals(AMZN, AndroidUtils.convertMarketUrl(mContext, playLink));
        install(AndroidUtils.AMAZON_STORE_PACKAGE_NAME);
        assertEquals(AMZN_APP, AndroidUtils.getMarketUrl(mContext, "com.foo", null));
        assertEquals(AMZN_APP,
                AndroidUtils.convertMarketUrl(mContext, "https://www.amazon.com/gp/mas/dl/android?p=com.foo"));
        assertEquals(AMZN, AndroidUtils.convertMarketUrl(mContext, MARKET, true));

        AndroidUtils.setOriginMode(OriginMode.Auto);
        setInstaller(AndroidUtils.AMAZON_STORE_PACKAGE_NAME);
        assertEquals(AMZN_APP, AndroidUtils.getMarketUrl(mContext, "com.foo", "r"));
        setInstaller(AndroidUtils.GOOGLE_PLAY_PACKAGE_NAME);
        assertEquals(MARKET + "&referrer=r", AndroidUtils.getMarketUrl(mContext, "com.foo", "r"));
        setInstaller("com.sideload");
        assertEquals(PLAY + "&referrer=r", AndroidUtils.getMarketUrl(mContext, "com.foo", "r"));
        assertEquals(AMZN_APP, AndroidUtils.convertMarketUrl(mContext, AMZN_APP));
    }

    @Test
    public void subscriberIdRejectsUninitializedSims() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("208011234567890");
        assertEquals("208011234567890", AndroidUtils.getSubscriberId(mContext));
        assertEquals("67890", AndroidUtils.getSecuredSubscriberId(mContext));

        shadowOf(tm).setSubscriberId("000011234567890");
        assertNull(AndroidUtils.getSubscriberId(mContext));
        assertNull(AndroidUtils.getSecuredSubscriberId(mContext));
    }

    @Test
    public void packagesPermissionsVersionAndDebuggable() {
        assertFalse(AndroidUtils.isDebuggable(mContext));
        makeDebuggable();
        install("com.example.other");
        assertTrue(AndroidUtils.isPackageInstalled(mContext, "com.dalrodex"));
        assertTrue(AndroidUtils.isPackageInstalled(mContext, "com.example.other"));
        assertFalse(AndroidUtils.isPackageInstalled(mContext, "com.example.missing"));
        assertFalse(AndroidUtils.isPackageInstalled(mContext, null));

        assertTrue(AndroidUtils.hasPermission(mContext, "com.dalrodex", "android.permission.INTERNET"));
        assertFalse(AndroidUtils.hasPermission(mContext, "com.dalrodex", "android.permission.CAMERA"));

        assertArrayEquals(new int[] {1, 2, 3, 4}, AndroidUtils.getMyVersion(mContext));
    }

    @Test
    public void resourcesAreLookedUpByName() {
        Resources res = mContext.getResources();
        assertEquals("Hello", AndroidUtils.getResStringByName(mContext, "greeting"));

        int layout = AndroidUtils.getResLayoutIdByName(mContext, "sample");
        assertEquals("layout/sample", res.getResourceTypeName(layout) + "/" + res.getResourceEntryName(layout));
        int view = AndroidUtils.getResIdByName(mContext, "label");
        assertEquals("id/label", res.getResourceTypeName(view) + "/" + res.getResourceEntryName(view));

        assertEquals(0, AndroidUtils.getResLayoutIdByName(mContext, "missing"));
        assertEquals(0, AndroidUtils.getResIdByName(mContext, "missing"));
    }

    @Test
    public void pureHelpers() {
        assertTrue(AndroidUtils.isValidURL("https://example.com/a?x=1"));
        assertFalse(AndroidUtils.isValidURL("http://example.com/a b"));
        assertFalse(AndroidUtils.isValidURL("example.com/a"));

        assertTrue(AndroidUtils.exceptionToString(new IllegalStateException("boom"))
                .startsWith("Exception = java.lang.IllegalStateException \nmessage = boom\n\t"));

        assertEquals("utils", AndroidUtils.getShortenedPackageName("com.dalrodex.utils"));
        assertEquals("", AndroidUtils.getShortenedPackageName(null));
    }
}
