/*
 * Stores the application context of whatever context is passed to setContext in a static field;
 * getApplicationContext returns null until then.
 */
package com.dalrodex.utils;

import android.content.Context;

public class AppContextHolder {

	private static Context sAppContext = null;

	public static void setContext(Context context) {
		sAppContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return sAppContext;
	}
}
