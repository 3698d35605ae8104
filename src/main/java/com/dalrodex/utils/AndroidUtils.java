/*
 * Static Android helpers for device identity, connectivity, installed packages, app version, store
 * links and assorted string, number and URL tasks. The subscriber ID and phone number lookups
 * first check a string resource in this app's package and fall back to the telephony service.
 * Store links depend on the static origin mode: getPackageOrigin turns it into a PackageOrigin,
 * getMarketPackagePageUrl picks a store scheme or web prefix from that origin and whether the
 * store app is installed, and getMarketUrl and convertMarketUrl build on both. Some results are
 * cached in static fields: the installed package list for 15 seconds, the app version once, and
 * the Android ID once it is non-null.
 */
package com.dalrodex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unused")
public class AndroidUtils {
	
	/**
	 * Used only by the log line in isMainActivity.
	 */
	private final static String TAG = AndroidUtils.class.getSimpleName();

	/**
	 * Result of getConnectionType. Wifi wins over mobile when both are connected, and Roaming is
	 * reported only for a connected mobile network.
	 */
	public enum CONNECTION_TYPE {
		Offline, Wifi, Roaming, Mobile
	}

	/**
	 * Returns a random UUID in its 36-character hyphenated form.
	 */
	public static String generateGuid() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Number of trailing subscriber ID characters that getSecuredSubscriberId keeps.
	 */
	private static final int SECURED_IMSI_LENGTH = 5;

    /**
     * isSubscriberIdValid needs strictly more characters than this, so 13 is the shortest valid
     * length.
     */
    private static final int MINIMAL_IMSI_LENGTH = 12;
    /**
     * getSubscriberId returns null for any ID starting with this, whichever source it came from.
     */
    private static final String SIM_UNINITIALIZED_PREFIX = "000";


    /**
     * Returns a non-empty simulatedIMSI string resource if the app defines one. Otherwise it
     * returns the telephony subscriber ID, falling back to the getprop ril.IMSI property when that
     * ID is null or 12 characters or fewer. An IOException from the property read keeps the
     * telephony value.
     */
    public static final String getSubscriberId(Context context) {
		// getIdentifier returns 0 when no such resource exists, which skips the override.
		int resId = context.getResources().getIdentifier("simulatedIMSI", "string", context.getPackageName());

		String res = null;
		if (resId != 0) {
			res = context.getString(resId);
		}
		if (res != null && res.length() > 0) {
			L.i("IMSI is simulated");
		} else {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			res = manager.getSubscriberId();
			if (!isSubscriberIdValid(res)) {
				L.w("an invalid (short or null) IMSI number was extracted. resolving to sim extraction alternative using the runtime " + res);
				Process process = null;
				try {
					String prop = null;
					process = Runtime.getRuntime().exec("getprop ril.IMSI");
					prop = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
					// The property's first line replaces the current value only when it is longer.
					// For example, if telephony gives null and the property reads 15 digits, the
					// property wins; a null or no-longer property keeps the current value.
					res = prop != null && (res == null || res.length() < prop.length()) ? prop : res;
				}
				catch(IOException e){
					L.e("Error resolving IMSI using runtime, forgetting that");
				}
				finally {
					// destroying the process also closes its streams
					if (process != null) {
						process.destroy();
					}
				}
			}
		}

        // This check applies to simulated values too, so a simulatedIMSI starting with 000 also
        // yields null.
        if (res != null && res.startsWith(SIM_UNINITIALIZED_PREFIX)){
            return null;
        }

		return res;
	}
	
	/**
	 * Keeps only the last five characters, e.g. 310150123456789 gives 56789. An ID shorter than
	 * five is returned whole, and null stays null.
	 */
	public static final String getSecuredSubscriberId(Context context) {
		String subId = getSubscriberId(context);
		if (subId != null)
			return subId.substring(Math.max(0, subId.length() - SECURED_IMSI_LENGTH), subId.length());
		return null;
	}

	/**
	 * Unlike getSubscriberId, an empty simulatedPhoneNumber resource counts as simulated and is
	 * returned as is. Only a missing resource, or the text null in any case, falls through to the
	 * telephony line number, which may itself be null.
	 */
	public static final String getPhoneNumber(Context context) {
		int resId = context.getResources().getIdentifier("simulatedPhoneNumber", "string", context.getPackageName());

		String res = null;
		if (resId != 0) {
			res = context.getString(resId);
		}
		if (res != null && !res.toLowerCase().equals("null")) {
			L.i("Phone number is simulated");
		} else {

			TelephonyManager mTelephonyMgr;

			mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			res = mTelephonyMgr.getLine1Number();

		}

		return res;
	}

	public static final boolean isSubscriberIdValid(String imsi){
		return imsi != null && imsi.length() > MINIMAL_IMSI_LENGTH;
	}

	/**
	 * Checks the permissions the named package requests in its manifest, not whether they were
	 * granted. An unknown package, or one that requests none, gives false.
	 */
	public static final boolean hasPermission(Context context, String packageName, String permission) {

		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info.requestedPermissions != null) {
				for (String permInfo : info.requestedPermissions) {
					if (permInfo.equals(permission)) {
						return true;
					}
				}
			}
		}
		catch (NameNotFoundException e) {
		}

		return false;
	}

	/**
	 * True if either wifi or mobile is connected. False when the connectivity service is
	 * unavailable or neither network reports connected.
	 */
	public static final boolean isConnected(Context context) {
		boolean res = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {

			NetworkInfo networkInfo;

			// try wifi first
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkInfo != null && networkInfo.isConnected()) {
				res = true;

			} else {
				// then try mobile
				networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				if (networkInfo != null && networkInfo.isConnected()) {
					res = true;
				}
			}
		}

		return res;
	}

	/**
	 * Looks only at the mobile network info and does not check that it is connected, so it can
	 * report roaming on a disconnected network.
	 */
	public static final boolean isRoaming(Context context) {
		boolean res = false;

		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {

			NetworkInfo networkInfo;

			// we only check if we're roaming in the cellular network
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (networkInfo != null && networkInfo.isRoaming()) {
				res = true;
			}
		}

		return res;
	}

	public static final CONNECTION_TYPE getConnectionType(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connMgr != null) {

			NetworkInfo networkInfo;

			// try wifi first
			networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (networkInfo != null && networkInfo.isConnected()) {
				return CONNECTION_TYPE.Wifi;

			} else {
				// then try mobile
				networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Roaming is tested before plain Mobile; with the branches swapped, every roaming
				// connection would be reported as Mobile.
				if (networkInfo != null && networkInfo.isConnected() && networkInfo.isRoaming()) {
					return CONNECTION_TYPE.Roaming;

				} else if (networkInfo != null && networkInfo.isConnected()) {
					return CONNECTION_TYPE.Mobile;

				}
			}
		}

		return CONNECTION_TYPE.Offline;
	}

	public static String getConnectivityReport(Context context) {
		// Roaming is reported as Mobile, so the report never tells the two apart.
		switch (getConnectionType(context)) {
		case Wifi:
			return "Wifi";
		case Mobile:
		case Roaming:
			return "Mobile";
		case Offline:
			return "Offline";
		default:
			return "Offline";
		}
	}

	public static final String getShortenedPackageName(String packageName) {
		if (packageName == null) {
			return "";
		}

		// Returns the last dotted segment, e.g. "com.dalrodex.utils" gives "utils"; a name
		// without dots is returned whole.
		String[] parts = packageName.split("\\.");
		return parts[parts.length - 1];
	}

    /**
     * Shared package snapshot for isPackageInstalled. It is also the lock that guards both itself
     * and the timestamp below.
     */
    private static ArrayList<PackageInfo> sInstalledPackagesListCache = new ArrayList<PackageInfo>();
    private static long sLastTimeFetchedInstalledPackages = 0;
    /**
     * After 15 seconds the next lookup reloads the snapshot.
     */
    private static final long IS_PACKAGE_INSTALLED_CACHE_LIFETIME_MS = 15000L;

    /******
     * @return True if <code> packageName </code> is installed, otherwise false
     */
    public static boolean isPackageInstalled(Context context, String packageName){

        // Null inputs are logged and treated as not installed.
        if (packageName == null || context == null)
        {
            L.es("isPackageInstalled() got packageName or null context: context= %s packageName= %s", context, packageName);
            return false;
        }

		//the most common case
		if (packageName.equals(context.getPackageName())){
			return true;
		}

        synchronized (sInstalledPackagesListCache) {
            boolean invalidateCache = false;
            // The snapshot is reloaded when empty or at least 15000 ms old, e.g. a lookup 10 s
            // after a refresh reuses it and one at 16 s reloads it.
            if (sInstalledPackagesListCache.size() == 0 || System.currentTimeMillis() - sLastTimeFetchedInstalledPackages >= IS_PACKAGE_INSTALLED_CACHE_LIFETIME_MS) {
                // The timestamp is reset even if the package manager turns out to be null, so a
                // failed reload waits out the lifetime unless the list is still empty.
                sLastTimeFetchedInstalledPackages = System.currentTimeMillis();
                invalidateCache = true;
			}

			// In a debuggable build the list is reloaded on every call.
			if (AndroidUtils.isDebuggable(context)) {
				invalidateCache = true;
			}

            if (invalidateCache){
                PackageManager pm = context.getPackageManager();

                if (pm != null) {
                    // Clear and refill happen under the lock, so no lookup sees a half-filled
                    // list.
                    sInstalledPackagesListCache.clear();
                    sInstalledPackagesListCache.addAll(pm.getInstalledPackages(0));
                }
            }

            for (PackageInfo info : sInstalledPackagesListCache) {
                if (packageName.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;

    }


    /**
     * A missing name gives identifier 0, and getString then throws Resources.NotFoundException.
     */
    public static final String getResStringByName(Context context, String name) {
        return context.getResources().getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Returns 0 when no layout of that name exists in this package; getResIdByName does the same
     * for view IDs.
     */
    public static final int getResLayoutIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static final int getResIdByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

	public static boolean isDebuggable(Context context) {
		int flags = context.getApplicationInfo().flags;
		// Masks the application flags down to FLAG_DEBUGGABLE; any nonzero remainder means the app
		// is debuggable.
		flags &= ApplicationInfo.FLAG_DEBUGGABLE;
		return 0 != flags;
	}

	/**
	 * Version array, built once by getMyVersion. It is volatile so that other threads see the
	 * reference only after it is fully filled.
	 */
	private static volatile int[] sMyVersion = null;
	private static final Object sGetMyVersionLock = new Object();
	
    /**
	 * @return the major, minor and build parts of the current app version, followed by the version code.
	 */
	public static int[] getMyVersion(Context context) {
		// Double-checked lock: the outer test skips locking once the array is cached, and the
		// inner test stops a second waiting thread from rebuilding it.
		if (sMyVersion == null){
			synchronized (sGetMyVersionLock) {
				if (sMyVersion == null){
					// Filled before it is published, so no caller sees a partly filled array.
					int[] myVersion = new int[4];
					
					try {
						PackageManager packageManager = context.getPackageManager();
	
						if (packageManager != null)
						{
							PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	
							if (packageInfo != null){
								String[] parts = packageInfo.versionName.split("\\.");
								myVersion[3] = packageInfo.versionCode;
								// Only a three-part versionName fills the first three slots. For
								// example, 2.5.17 with versionCode 42 gives {2, 5, 17, 42}, while
								// 2.5 gives {0, 0, 0, 42}.
								if (parts.length == 3){
									// A non-numeric part leaves its slot and later ones at 0,
									// while parts parsed before it keep their values, e.g. 2.x.1
									// gives {2, 0, 0, code}.
									try {
										myVersion[0] = Integer.valueOf(parts[0]);
										myVersion[1] = Integer.valueOf(parts[1]);
										myVersion[2] = Integer.valueOf(parts[2]);
									}
									catch (NumberFormatException e) {
										if (L.isEnabled())
											L.e("Failed formatting version name, make sure it's formatted major.minor.build, current value is: " + packageInfo.versionName, e);
								
									}
								}
							}
						}
					}
					catch (NameNotFoundException e) {
						if (L.isEnabled())
							L.e("Dio Mio! Esta El Pollo Diablo!", e);
					}
					// Published even after a lookup failure, so a failed read stays cached as
					// zeros for the rest of the process.
					sMyVersion = myVersion;
				}
			}
		}

		// Callers get a copy, so changing the returned array cannot alter the cache.
		int[] version = new int[sMyVersion.length];
		System.arraycopy(sMyVersion, 0, version, 0, sMyVersion.length);

		return version;
	}


    /**
     * equivalent to String.format, but using a constant US locale regardless of user settings (you can still use "%.1f" and all that).
     * a short name to make it less painful to use.
     * @param fmt just like String.format's {@code format}
     * @param params just like String.format's {@code args}
     * @return just like String.format
     */
    public static String usFormat(String fmt, Object...params){
        return String.format(Locale.US, fmt, params);
    }

    /**
     * Cached on the first non-null read; a null result is queried again on the next call.
     */
    public static String sAndroidId = null;
    public static String getAndroidId(Context context) {
        if (sAndroidId == null) {
            sAndroidId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
		}
		return sAndroidId;
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	/**********************************************
	 * Absolute value of a long.
	 *
	 * @param longVal the long for which the absolute value is to be returned.
	 * @return        the absolute value.
	 **********************************************/
	public static final long abs(long longVal){
		// For Long.MIN_VALUE the negation overflows, so the input comes back unchanged and
		// negative.
		return longVal < 0 ? -longVal : longVal;
	}

	/**********************************************
	 * Absolute value of a float.
	 *
	 * @param floatVal the float for which the absolute value is to be returned.
	 * @return         the absolute value.
	 **********************************************/
	public static final float abs(float floatVal){
		// -0.0f is not below zero, so it is returned as -0.0f; NaN also passes through unchanged.
		return floatVal < 0 ? -floatVal : floatVal;
    }

    /**********************************************
     * Absolute value of an int.
     *
     * @param intVal the int for which the absolute value is to be returned.
     * @return         the absolute value.
     **********************************************/
    public static final int abs(int intVal){
        // Integer.MIN_VALUE negates to itself, so it comes back negative.
        return intVal < 0 ? -intVal : intVal;
    }

	/**********************************************
	 * Puts the web view on a software layer (API 11 and up).
     ********************************************/
    public static void fixWebViewTransparency(WebView webView) {
        // Below API 11 the call does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            //create by reflection because setLayerType only supported in api 11
            try {
                // Any failure to find or invoke the method is swallowed, leaving the layer type as
                // it was.
                Method method = View.class.getMethod("setLayerType", Integer.TYPE, Paint.class);
                method.invoke(webView, View.LAYER_TYPE_SOFTWARE, new Paint());
            } catch (Exception e) {
            }
        }
    }

	/**********************************************
	 * Check if phone has an sd card (real or emulated).
     ********************************************/
    public static boolean hasSdCard()
	{
        // Only the fully mounted state counts; a read-only mount or an absent card gives false.
        return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
    }

	/**
	 * Logs the text, a colon, then each item followed by a comma, e.g. ids with items 1 and 2
	 * gives ids: 1,2, with a trailing comma.
	 */
	public static <T> void printCollection(String text, Collection<T> v){
		StringBuilder sb = new StringBuilder();
		sb.append(text);
		sb.append(": ");
		for (T item : v){
			sb.append(item);
			sb.append(",");
		}	
		L.d("%s", sb.toString());
	}
	
	public static class PackageOrigin {
		
		public enum Origin {
			Google,
			Amazon,
			Unknown,
			Unavailable
		}
		
		private String mOriginPackageName;
		
		public PackageOrigin(String originPackageName){
			mOriginPackageName = originPackageName;
		}
		
		/**
		 * The two known store package names map to Google and Amazon, a null name maps to
		 * Unavailable, and any other name maps to Unknown.
		 */
		public Origin getOrigin(){
			if (GOOGLE_PLAY_PACKAGE_NAME.equals(mOriginPackageName)){
				return Origin.Google;
			}
			else if (AMAZON_STORE_PACKAGE_NAME.equals(mOriginPackageName)){
				return Origin.Amazon;
			}
			else if (mOriginPackageName == null){
				return Origin.Unavailable;
			}
			
			return Origin.Unknown;
		}
		
		public String getOriginPackage(){
			return mOriginPackageName;
		}
	}
	
	public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";
	public static final String AMAZON_STORE_PACKAGE_NAME = "com.amazon.venezia";

	public static final String GOOGLE_PLAY_PACKAGE_PAGE_URI = "market://details?id=";
	public static final String AMAZON_STORE_PACKAGE_PAGE_URI = "amzn://apps/android?p=";

    public static final String AMAZON_STORE_PACKAGE_PAGE_WEB_URI = "http://www.amazon.com/gp/mas/dl/android?p=";
	public static final String GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI = "https://play.google.com/store/apps/details?id=";

	/**
	 * Shared by every store-link method; it stays GooglePlay until setOriginMode changes it.
	 */
	private static OriginMode sOriginMode = OriginMode.GooglePlay;

	/**
	 * The packageName argument is not read. The result depends only on the origin mode and, in
	 * Auto mode, on which installer this app itself came from.
	 */
	public static PackageOrigin getPackageOrigin(Context context, String packageName){
		String originPackageName = GOOGLE_PLAY_PACKAGE_NAME;
		
		if (sOriginMode == OriginMode.Auto) {
			// use the store that installed this application
			PackageManager packageManager = context.getPackageManager();
			// This can be null when no installer is recorded, and getOrigin then reports
			// Unavailable.
			originPackageName = packageManager.getInstallerPackageName(context.getPackageName());
		} else if (sOriginMode == OriginMode.AmazonStore) {
			originPackageName = AMAZON_STORE_PACKAGE_NAME;
		} else { // GOOGLE_PLAY_MODE
			originPackageName = GOOGLE_PLAY_PACKAGE_NAME;
		}
		
		return new PackageOrigin(originPackageName);
	}
	
	/**
	 * Picks the prefix a package name is appended to: the origin store's own scheme when that
	 * store app is installed and http is not forced, otherwise its web address. Unknown and
	 * Unavailable origins fall back to the Play web address, e.g. in Auto mode with a null
	 * installer.
	 */
	private static String getMarketPackagePageUrl(Context context, boolean forceHttpScheme) {
		String resultUri = GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI;
		
		PackageOrigin myOrigin = AndroidUtils.getPackageOrigin(context,  context.getPackageName());
		
		if (myOrigin.getOrigin() == PackageOrigin.Origin.Amazon) {
			if (isPackageInstalled(context, AMAZON_STORE_PACKAGE_NAME) && !forceHttpScheme) {
				resultUri = AMAZON_STORE_PACKAGE_PAGE_URI;
			} else {
				resultUri = AMAZON_STORE_PACKAGE_PAGE_WEB_URI;
			}
			
		} else if (myOrigin.getOrigin() == PackageOrigin.Origin.Google) {
			if (isPackageInstalled(context, GOOGLE_PLAY_PACKAGE_NAME) && !forceHttpScheme) {
				resultUri = GOOGLE_PLAY_PACKAGE_PAGE_URI;
			}
			else {
				resultUri = GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI;
			}
		}
		
		return resultUri;
	}

	public static String getMarketUrl(Context context, String packageName, String referrer) {
		return getMarketUrl(context, packageName, referrer, false);
	}
	
	public static String getMarketUrl(Context context, String packageName, String referrer, boolean forceHttpScheme) {
		String resultUri;

        PackageOrigin myOrigin = AndroidUtils.getPackageOrigin(context,  context.getPackageName());
		
		String marketPackagePageUrl = getMarketPackagePageUrl(context, forceHttpScheme);		
		
		packageName = Uri.encode(packageName);
		
		// Amazon links drop the referrer.
		if (myOrigin.getOrigin() == PackageOrigin.Origin.Amazon) {
			resultUri = usFormat("%s%s", marketPackagePageUrl, packageName);
		} else {
		    if (referrer == null){
                resultUri = usFormat("%s%s", marketPackagePageUrl, packageName);
            }
            else {
		    	resultUri = usFormat("%s%s&referrer=%s", marketPackagePageUrl, packageName, referrer);
			}
		}
		
		
		return resultUri;
	}
	
	public static String convertMarketUrl(Context context, String url) {
		return convertMarketUrl(context, url, false);
	}
	
	/**
	 * Rewrites a Play or Amazon link, matched by scheme or by a known web prefix, into the link
	 * form for this app's origin store. It keeps only the package name, plus the referrer when the
	 * target is Play. Links that match neither store, and every link when the origin is Unknown or
	 * Unavailable, come back trimmed but otherwise unchanged.
	 */
	public static String convertMarketUrl(Context context, String url, boolean forceHttpScheme) {
		String resultUri;
		PackageOrigin myOrigin = AndroidUtils.getPackageOrigin(context,  context.getPackageName());
		
		resultUri = url.trim();
		String marketPackagePageUrl = getMarketPackagePageUrl(context, forceHttpScheme);
		
		Uri uri = Uri.parse(resultUri);
		
		boolean isMarketScheme = "market".equalsIgnoreCase(uri.getScheme());
		boolean isAmznScheme = "amzn".equalsIgnoreCase(uri.getScheme());
		
		if (myOrigin.getOrigin() == PackageOrigin.Origin.Amazon) { 
			if (isMarketScheme || uri.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI) || uri.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI.replace("https", "http"))) {
				String packageName = uri.getQueryParameter("id");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
			} else if (isAmznScheme || uri.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI) || uri.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI.replace("http", "https"))) {
				String packageName = uri.getQueryParameter("p");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
			}
		} else if (myOrigin.getOrigin() == PackageOrigin.Origin.Google) {
			if (isAmznScheme || uri.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI) || uri.toString().toLowerCase().contains(AMAZON_STORE_PACKAGE_PAGE_WEB_URI.replace("http", "https"))) {
				String packageName = uri.getQueryParameter("p");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
			} else if (isMarketScheme || uri.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI) || uri.toString().toLowerCase().contains(GOOGLE_PLAY_PACKAGE_PAGE_WEB_URI.replace("https", "http"))) {
				String packageName = uri.getQueryParameter("id");
				// Only a Play-to-Play rewrite carries the referrer over, and here it is
				// URI-encoded.
				String referrer = uri.getQueryParameter("referrer");
				resultUri = usFormat("%s%s", marketPackagePageUrl, Uri.encode(packageName));
				if (referrer != null) {
					resultUri = usFormat("%s&referrer=%s", resultUri, Uri.encode(referrer));
				}
			}
		}
		
		return resultUri;
	}
	
	/**
	 * Auto defers to the installer of this app; the other two modes fix the store however the app
	 * was installed.
	 */
	public enum OriginMode {
		GooglePlay,
		AmazonStore,
		Auto //installer determined 
	}
	
	
	/**
	 * Every later store-link call uses the new mode, since it is a single static field.
	 */
	public static void setOriginMode(OriginMode originMode){
		sOriginMode = originMode;
	}
	
	public static OriginMode getOriginMode() {
		return sOriginMode;
	}
	
	/**********************************************
	 * formats and returns the class, message and full stack trace of an exception.
     ********************************************/
    public static String exceptionToString(Exception ex){
		// The output is the class name after Exception =, then the message (null if there is none)
		// after message = on the next line, then one tab-indented line per stack frame.
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] traces = ex.getStackTrace();
			
		sb.append("Exception = ");
		sb.append(ex.getClass().getName());
		sb.append(" ");
			
		sb.append("\nmessage = ");
		sb.append(ex.getMessage());
			
		sb.append("\n");
			
		for (StackTraceElement trace : traces){			
			sb.append("\t");
			sb.append(trace.toString());
			sb.append("\n");
		}
			
		return sb.toString();
	}

	/**
	 * Valid only if java.net.URL accepts the string, which needs a known protocol, and its toURI
	 * conversion also succeeds. For example, a URL with a space in its path passes the first step
	 * but fails the second.
	 */
	public static boolean isValidURL(String pUrl) {
		URL u = null;

		try {
			u = new URL(pUrl);
		} catch (MalformedURLException e) {
			return false;
		}

		try {
			u.toURI();
		} catch (URISyntaxException e) {
			return false;
		}

		return true;
	}

	/**
	 * Appends URI-encoded key=value pairs in the map's iteration order.
	 */
	public static String addParamsToUri(String urlParam, Map<String, String> params) {
		Uri uri = Uri.parse(urlParam);

		StringBuilder paramsSB = new StringBuilder();
		// A "?" is appended only when the input has no query string, else the params follow an "&".
		if (uri.getQuery() == null) {
			paramsSB.append("?");
		} else {
			paramsSB.append("&");
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (paramsSB.length() > 1) {
				paramsSB.append("&");
			}
			paramsSB.append(Uri.encode(param.getKey())).append("=").append(Uri.encode(param.getValue()));
		}

		return usFormat("%s%s", urlParam, paramsSB.toString());
	}

	public static long getInternalAvailableSpace() {

		// Stays -1 when the size cannot be read.
		long lAvailalbe = -1;

		try {

			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

			stat.restat(Environment.getDataDirectory().getPath());

			// Both factors are widened before multiplying, since 2,000,000 blocks of 4096 bytes is
			// 8,192,000,000 bytes, beyond the int range.
			lAvailalbe = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

		}
		catch (Exception ex) {
		}

		return lAvailalbe;

	}
	
	public static boolean hasJELLY_BEAN_MR1() {
		// True on API 17 and higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return true;
		} else {
			return false;
		}
	}	
	
	public static boolean isMainActivity(Activity activity) {
		boolean isMainActivity = false;
		PackageManager pm = activity.getPackageManager();
		Intent i = pm.getLaunchIntentForPackage(activity.getPackageName());
		// An app without a launcher activity has no main activity.
		if (i == null) {
			return false;
		}
		
		// Compares this activity's full class name with the component of the package's launch
		// intent.
		isMainActivity = activity.getClass().getName().equals(i.getComponent().getClassName());
		
		L.d("%s this: %s==main: %s:" + isMainActivity, TAG, activity.getClass().getName(), i.getComponent().getShortClassName());
		
		return isMainActivity;
	}
}
