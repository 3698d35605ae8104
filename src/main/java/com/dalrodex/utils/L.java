package com.dalrodex.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The library's logger: every message goes to android.util.Log under one tag. A message is
 * formatted only when arguments are given, so a message built by concatenation may hold a '%'.
 */
public final class L {

	private static final String TAG = "Dalrodex";

	private L() {
	}

	/**
	 * Logging is on unless the tag is set to SUPPRESS (setprop log.tag.Dalrodex SUPPRESS).
	 */
	public static boolean isEnabled() {
		return Log.isLoggable(TAG, Log.ERROR);
	}

	public static void v(String format, Object... args) {
		Log.v(TAG, format(format, args));
	}

	public static void d(String format, Object... args) {
		Log.d(TAG, format(format, args));
	}

	public static void i(String format, Object... args) {
		Log.i(TAG, format(format, args));
	}

	public static void w(String format, Object... args) {
		Log.w(TAG, format(format, args));
	}

	public static void e(String format, Object... args) {
		Log.e(TAG, format(format, args));
	}

	public static void e(Throwable t, String format, Object... args) {
		Log.e(TAG, format(format, args), t);
	}

	/**
	 * Logs an error with the stack trace of the caller.
	 */
	public static void es(String format, Object... args) {
		Log.e(TAG, format(format, args), new Throwable("stack trace"));
	}

	private static String format(String format, Object... args) {
		return args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
	}
}
