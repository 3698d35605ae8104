package com.dalrodex.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

public class UserAgentStringGetter {

	private static volatile String mUserAgentString = null;
	private static volatile Context mContext = null;
	private static final Object mSync = new Object();
	
	/**
	 * Accepts only an Application instance, which the checks here enforce. setup() is ignored once
	 * the user agent is known.
	 */
	public static void setup(Context appContext) {
		// once the user agent is known, further calls to setup are ignored
		if (mUserAgentString == null) {
			if (!(appContext instanceof Application)) {
				throw new RuntimeException("Context must be an application context!");
			}
			mContext = appContext;
		}
	}
	
	@SuppressWarnings("unchecked")
	public static String get() {
		// Fails only when nothing is cached and setup() was never called. The context is read
		// first: it is cleared only after the user agent is stored.
		if (mContext == null && mUserAgentString == null) {
			throw new RuntimeException("Attempted to user UserAgentGetter.get() prior to running UserAgentGetter.setup()");
		}
		
		if (mUserAgentString == null) {
			synchronized (mSync) {
				if (mUserAgentString == null) {
					try {
						// Tries to build WebSettings directly through its hidden constructor. Any
						// failure falls through to the WebView path below.
						final Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
						constructor.setAccessible(true);
						try {
							WebSettings settings = constructor.newInstance(mContext, null);
							mUserAgentString = settings.getUserAgentString();
						} 
						finally {
							constructor.setAccessible(false);
						}
					} 
					catch (Exception e) {
						// fall back to a real WebView, which has to be created on the main thread
		                final Handler handler = new Handler(mContext.getMainLooper());
		                // Two parties: this thread and the runnable posted to the main thread.
		                // This thread waits until the main thread has stored the string. If the
		                // wait is interrupted, the string may still be null.
		                final CyclicBarrier cyclicBarrier = new CyclicBarrier(2);
		                // On the main thread, posting and then waiting would deadlock, so the
		                // WebView is created directly.
		                if(Looper.getMainLooper().getThread() != Thread.currentThread()) {
							handler.post(new Runnable(){
			                	@Override
			                	public void run() {
			                		WebView view = new WebView(mContext);
			                		mUserAgentString = view.getSettings().getUserAgentString();
			                		try {
			                			cyclicBarrier.await();
			                		} catch (InterruptedException e) {
			                		} catch (BrokenBarrierException e) {
			                		}
			                	}
			                });
			                try {
			                	cyclicBarrier.await();
			                } catch (InterruptedException e1) {
			                	Thread.currentThread().interrupt();
			                } catch (BrokenBarrierException e1) {
			                }
		                } else {
		                	WebView view = new WebView(mContext);
		            		mUserAgentString = view.getSettings().getUserAgentString();
		                }
					}
				}
			}
			// Cleared only on success. After a null result the context is kept, so a later call
			// can try again.
			if (mUserAgentString != null) {
				// the user agent is known; release the context
				mContext = null;
			}
		}
		return mUserAgentString;
	}
}
