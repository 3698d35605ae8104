/*
 * Checks whether a file URI names a readable zip archive with an AndroidManifest.xml entry at its
 * root. Any failure is logged and gives false.
 */
package com.dalrodex.utils;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ApkUtils {
	
	private static final String ANDROID_MANIFEST_XML_ENTRY = "AndroidManifest.xml";

	/*
	 * a file is considered a valid apk if it opens as a zip and contains an AndroidManifest.xml entry.
	 */
	public boolean isValidApk(Uri filename) {
		L.v("validating file = %s", filename);

		boolean isValidApk = false;
		ZipFile zf = null;

		try {
			File file = new File(new URI(filename.toString()));
			zf = new ZipFile(file);

			ZipEntry ze = zf.getEntry(ANDROID_MANIFEST_XML_ENTRY);
			if (ze != null) {
				isValidApk = true;
			}
		} catch (ZipException e) {
			L.e(e, "zip exception caught while parsing downloaded apk");
		} catch (IOException e) {
			L.e(e, "IO caught while parsing downloaded apk");
		} catch (URISyntaxException e) {
			L.e(e, "invalid uri format received");
		} catch (IllegalArgumentException e) {
			L.e(e, "not a file uri received");
		} finally {
			// The zip is closed on every path; a failure to close is ignored and does not change
			// the result.
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
				}
				zf = null;
			}
		}
		return isValidApk;
	}

}
