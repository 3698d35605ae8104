/*
 * Queues editor commits on the injected Executor, so apply returns before the write finishes and
 * the commit result is dropped.
 */
package com.dalrodex.utils;

import android.content.SharedPreferences;

import java.util.concurrent.Executor;

public class SharedPreferencesHelper implements ISharedPreferencesHelper {

	private final Executor mExecutor;
	
	/**
	 * The executor's threading decides where commits run and in what order.
	 */
	@Inject
    public SharedPreferencesHelper(Executor executor) {
    	this.mExecutor = executor;
    }
    
	public void apply(final SharedPreferences.Editor editor) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				editor.commit();
			}
		});
	}

	@Override
	public void apply(final FilePref.Editor editor) {
		mExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				editor.commit();
			}
		});
	}
	
	
}
