/*
 * Loads a native library from HotUpdate/libil2cpp.so under the app's files directory, but only
 * when that file exists, and logs the result under the jyhy tag.
 */
package com.ixmedor.dep3.customactivity;

import android.app.Activity;
import android.util.Log;

import java.io.File;

/**
 * Loads a patched Unity player library from files/HotUpdate/ before the player is made, so the
 * player uses it instead of the installed one.
 */
public class HotUnity {
    private static final String TAG = "jyhy";
    private static final String PATCHED_LIBRARY = "libil2cpp.so";

    public static void hotUnity(Activity activity) {
        File library = new File(activity.getFilesDir(), "HotUpdate/" + PATCHED_LIBRARY);
        if (!library.exists()) {
            return;
        }
        try {
            // System.load needs an absolute path. An error such as UnsatisfiedLinkError is caught
            // as a Throwable and logged, so start-up goes on.
            System.load(library.getAbsolutePath());
            Log.d(TAG, "hotUnity: " + library);
        } catch (Throwable e) {
            Log.e(TAG, "hotUnity failed: " + library, e);
        }
    }
}
