/*
 * Receives the result of an asynchronous download: either the data or an error code.
 */
package com.dalrodex.utils;

public interface AndroidDownloaderCallback {
	
	public void downloadCompleted(String data);
	
	public void downloadFailed(int reason);
}
