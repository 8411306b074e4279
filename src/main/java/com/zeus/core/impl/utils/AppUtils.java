/*
 * The process is killed even when ZeusPlatform holds no activity; finish only schedules closing,
 * so the kill follows right after it.
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.os.Process;

import com.zeus.core.api.ZeusPlatform;

public class AppUtils {

    /**
     * Finishes the current activity and ends the process.
     */
    public static void exitApp() {
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
