package com.dalrodex.utils;

import android.content.SharedPreferences;

/**
 * Commits preference edits off the caller's thread.
 */
public interface ISharedPreferencesHelper {

	public void apply(SharedPreferences.Editor editor);

	public void apply(FilePref.Editor editor);
}
