/*
 * Stores byte values as private files in the app's internal storage, one file per key, with the
 * key used as the file name, so writing, reading, existence checks and deletion all act on the
 * same files. It also reads whole internal files into arrays and opens output streams in a
 * package-named folder under the public Downloads directory.
 */
package com.dalrodex.services.storage;

import android.content.Context;
import android.os.Environment;

import com.dalrodex.utils.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidStorageServices implements StorageServices {
	
	/**
	 * The application context object.
	 */
	private Context mContext;
	
	
	/**
	 * Constructor for AndroidStorageServices.
	 * Takes the application context from the AppContextHolder.
	 */
	public AndroidStorageServices() {
		mContext = AppContextHolder.getApplicationContext();
	}
	
	@Override
	public void setProperty(String key, byte[] value)
			throws IOException {
		// MODE_PRIVATE replaces any earlier content for the key, and the finally block closes the
		// stream even when the write fails.
		FileOutputStream fos = mContext.openFileOutput(key, Context.MODE_PRIVATE);
		try {
			fos.write(value);
		} finally {
			fos.close();
		}
	}

	@Override
	public byte[] getProperty(String key) {
		try {
			FileInputStream fis = mContext.openFileInput(key);
			// The buffer is sized from available(), taken as the file length; any IOException,
			// including a missing file, returns null.
			int size = fis.available();
			byte[] b = new byte[size];
		    fis.read( b );
		    fis.close();
		    return b;
		} catch (IOException e) {
			return null;
		}		
	}

	@Override
	public void removeProperty(String key) {
		mContext.deleteFile(key);
	}
	
	@Override
	public boolean propertyExists(String key) {
		try {
			FileInputStream fis = mContext.openFileInput(key);
			try {
				// Only a successful open matters here; a failure on close is ignored and the key
				// still counts as present.
				fis.close();
			} catch (IOException e) {}
			return true;
		} catch (FileNotFoundException e) {
			return false;
		}
	}

	@Override
	public byte[] readFileBytes(String dataFile) throws IOException {
		InputStream dataInputStream = AppContextHolder.getApplicationContext().openFileInput(dataFile);
		byte[] arrayData = new byte[dataInputStream.available()];
		int bytes, offset = 0;
		
		// A zero-length file gives an empty array: the first read asks for zero bytes and the loop
		// then ends.
		do {
			bytes = dataInputStream.read(arrayData, offset, arrayData.length - offset);
			offset += bytes;
		} while (bytes != -1 && offset < arrayData.length);
		
		dataInputStream.close();
		
		return arrayData;
	}
	
	@Override
	public OutputStream openDownlodableFile(String filename) throws IOException {
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		path = new File(path, mContext.getPackageName());
		File file = new File(path, filename);
		
		// Creates the folder before the stream is opened; the caller owns the returned stream and
		// must close it.
		path.mkdirs();
		return new FileOutputStream(file);
	}
}
