package com.dalrodex.services.storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Persists raw byte values under string keys and gives access to app files. Keys must be usable as
 * file names in the Android implementation.
 */
public interface StorageServices {

	/**
	 * Sets the given key into persistence
	 * 
	 * @param key - Key
	 * @param value - Data to store
	 * @throws IOException 
	 */
	public void setProperty(String key,  byte[] value) throws IOException;
	
	/**
	 * Returns the value for the given key
	 * 
	 * @param key - Key to search
	 * @return Data matching the key, or null if not found
	 */
	public byte[] getProperty(String key);
	
	/**
	 * Removes the given key from persistence
	 * 
	 * @param key - Key to remove
	 */
	public void removeProperty(String key);
	
	/**
	 * Indicates whether the specific property exists, without reading the value
	 */
	public boolean propertyExists(String key);


	/**
	 * Read the contents of the specified file
	 * 
	 * @param dataFile file name to read
	 * @return file data
	 * @throws IOException in case of any error while reading
	 */
	public byte[] readFileBytes(String dataFile) throws IOException;
	
	/**
	 * Opens a stream for a file meant to be visible outside the app. The caller owns the stream
	 * and must close it.
	 */
	public OutputStream openDownlodableFile(String filename) throws IOException;
}
