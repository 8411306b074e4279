/*
 * A process-wide fan-out of activity lifecycle calls: listeners register once, and each dispatch
 * method calls the same-named method on every one of them in list order. onCreate arrives through
 * ZeusPlatform.init, the rest through ZeusPlatform.Lifecycle.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each activity lifecycle call to every registered listener, in registration order.
 */
public class ActivityLifecycleManager {
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();
    /**
     * Copy-on-write: each loop walks a snapshot, so a listener registered during a dispatch causes
     * no ConcurrentModificationException and first hears the next call.
     */
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    /**
     * No duplicate check and no removal: a listener added twice hears each call twice, and every
     * listener stays for the life of the process.
     */
    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        mListeners.add(listener);
    }

    public void onCreate(Activity activity) {
        // A listener that throws ends the loop, so the listeners after it miss that call.
        for (ActivityLifecycleAdapter listener : mListeners) listener.onCreate(activity);
    }

    public void onStart() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onStart();
    }

    public void onRestart() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onRestart();
    }

    public void onResume() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onResume();
    }

    public void onPause() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onPause();
    }

    public void onStop() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onStop();
    }

    public void onDestroy() {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onDestroy();
    }

    public void onNewIntent(Intent intent) {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onActivityResult(requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleAdapter listener : mListeners) listener.onConfigurationChanged(newConfig);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every listener sees all permission results, whatever the request code, so each must
        // filter its own.
        for (ActivityLifecycleAdapter listener : mListeners) listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
