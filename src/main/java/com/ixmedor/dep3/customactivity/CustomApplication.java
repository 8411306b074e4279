/*
 * Application class that installs MultiDex support. When the static hotfixOn flag is set, it
 * applies three dex files from the app's HotUpdate/Dex folder before the base onCreate runs. It
 * then logs the hash of the first signing signature under the "jyhy" tag.
 */
package com.ixmedor.dep3.customactivity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.zeus.core.api.base.ZeusApplication;

public class CustomApplication extends ZeusApplication {
    /**
     * Starts false and has to be true before onCreate runs to take effect;
     * CustomUnityPlayerActivity also reads it.
     */
    public static boolean hotfixOn = false;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // This runs before super.onCreate, so patching happens ahead of the base class's own
        // startup.
        if (hotfixOn) {
            String dirName = getFilesDir().getPath() + "/HotUpdate/Dex/";
            HotDex.fixDexFile(this, dirName + "/classes.dex");
            HotDex.fixDexFile(this, dirName + "/classes2.dex");
            HotDex.fixDexFile(this, dirName + "/classes3.dex");
        }
        super.onCreate();

        // Stays 0 if the package lookup fails or no signatures exist, so the log after the try
        // then shows 0. On success the value is logged twice.
        int keyHash = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                keyHash = packageInfo.signatures[0].hashCode();
                Log.d("jyhy", "GetKeyHash: " + keyHash);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        Log.d("jyhy", "GetKeyHash: " + keyHash);
    }
}
