/*
 * Empty bodies let a subclass override only the calls it cares about before registering with
 * ActivityLifecycleManager. Only onCreate receives the activity, so a listener that needs it later
 * must keep it from there.
 */
package com.zeus.core.impl.base.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Activity lifecycle listener whose calls do nothing unless overridden.
 */
public abstract class ActivityLifecycleAdapter {
    public void onCreate(Activity activity) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
