/*
 * Declares callbacks that mirror an Android activity's lifecycle and result, intent and
 * back-button events. Only onCreate may throw a checked exception to its caller.
 */
package com.dalrodex.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Activity Life cycle and event.
 */
public interface ActivityLifeCycle {
    /* Life Cycle */

    public void onCreate (Bundle savedInstanceState) throws Exception;
    public void onDestroy();
    public void onResume();
    public void onPause();
    public void onStart();
    public void onStop();
    public void onSaveInstanceState (Bundle outState);

    public void onActivityResult (int requestCode, int resultCode, Intent data);
    public void onNewIntent (Intent intent);
    public void onBackPressed();
}
