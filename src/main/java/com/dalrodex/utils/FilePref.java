package com.dalrodex.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * String preferences kept in one file, in java.util.Properties format. The file is read once, on
 * construction; a missing or unreadable file starts empty.
 */
public class FilePref {

	private final File mFile;
	private final Properties mProperties = new Properties();

	public FilePref(File file) {
		mFile = file;
		if (file.exists()) {
			try {
				InputStream is = new FileInputStream(file);
				try {
					mProperties.load(is);
				} finally {
					is.close();
				}
			} catch (IOException e) {
				L.e(e, "Cannot read preferences file " + file);
			}
		}
	}

	public String getString(String key, String defaultValue) {
		return mProperties.getProperty(key, defaultValue);
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * Changes stay pending until commit() writes them, with the rest of the preferences, to the
	 * file.
	 */
	public class Editor {

		private final Map<String, String> mChanges = new HashMap<String, String>();

		public Editor putString(String key, String value) {
			mChanges.put(key, value);
			return this;
		}

		/**
		 * @return whether the file was written.
		 */
		public boolean commit() {
			synchronized (mProperties) {
				mProperties.putAll(mChanges);
				try {
					OutputStream os = new FileOutputStream(mFile);
					try {
						mProperties.store(os, null);
					} finally {
						os.close();
					}
					return true;
				} catch (IOException e) {
					L.e(e, "Cannot write preferences file " + mFile);
					return false;
				}
			}
		}
	}
}
