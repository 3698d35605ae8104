package com.dalrodex.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpResponseException;

/**
 * Utility class for performing downloads in an asynchronous manner.
 * 
 */
public class AndroidDownloader {
	
	/**
	 * The maximal number of simultaneous downloads.
	 */
	private final static int POOL_SIZE = 1;
	
	
	/**
	 * The download executor object.
	 */
	private final static Executor sDownloadExecutor = Executors.newFixedThreadPool(POOL_SIZE);
	
	/**
	 * Downloads a file in a non-blocking manner. After the download is complete (or failed),
	 * triggers the given call back.
	 * 
	 * @param downloadUrl
	 *            - the URL of the file to dowload.
	 * @param timeout
	 *            - the read and connect timeout in milliseconds.
	 * @param callback
	 *            - a callback that is called when download is complete or failed.
	 */
	public static void asyncDownloadFileAsString(final String downloadUrl, final int timeout, 
		final AndroidDownloaderCallback callback) {
		
		// Checked before queuing, so a null URL fails on the caller's thread rather than silently
		// inside the worker.
		if (downloadUrl == null) {
			throw new IllegalStateException("Download URL must not be null!");
		}
		
		// The pool has one thread, so downloads run one at a time in submission order. Callbacks
		// run on that worker thread, not the UI thread.
		sDownloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (L.isEnabled()) {
					L.d("Starting the download of: %s Timeout: %dms", downloadUrl, timeout);
				}
				
				HttpUtils.HttpDownloadResult<String> result = null;
				// This stays 0 unless the server answered with an HTTP error status. Other
				// exceptions report 0.
				int errorCode = 0;
				
				try {
					result = HttpUtils.downloadDataAsString(downloadUrl, null, HttpUtils.HttpRequestType.GET, null, null, 
						null, null, timeout, false);
				
				} catch (HttpResponseException ex) {
					errorCode = ex.getStatusCode();
					
				} catch (Exception e) {
					if (L.isEnabled()) {
						L.e(e, "Download of %s failed", downloadUrl);
					}
				}
				
				// Every failure path, including a null result without an exception, ends in
				// exactly one downloadFailed call.
				if (result == null) {
					if (L.isEnabled()) {
						L.e("Download of %s failed, see errors above.", downloadUrl);
					}
					
					callback.downloadFailed(errorCode);
					return;
				}
				
				callback.downloadCompleted(result.getResult());
			}
		});
	}
}
