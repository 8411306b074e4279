/*
 * Unity host activity that relays Android lifecycle callbacks to the Zeus platform SDK and to
 * listeners registered by other modules. Zeus forwarding is gated by isYunBuOn, which onCreate
 * sets only when the package name contains "jyhycn". Listeners sit in static lists shared by every
 * instance and are called in registration order. A listener only sees callbacks that arrive after
 * it registers; ByteDanceEventWrapper.Init, for example, has to run before onResume for AppLog to
 * get resume events.
 */
package com.ixmedor.dep3.customactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;
import com.zeus.ads.api.ZeusAds;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.indulgence.api.ZeusIndulgence;
import com.zeus.realname.api.ZeusRealNameCertification;

import java.util.ArrayList;
import java.util.List;

public class CustomUnityPlayerActivity extends UnityPlayerActivity {
    final String TAG = "jyhycn";
    /**
     * Static, so entries outlive a recreated activity and nothing removes them. Registering the
     * same listener twice makes it receive each callback twice.
     */
    static List<IPermissionsResult> permissionsResults = new ArrayList<>();
    static List<ILifeCycle> lifeCycleListener = new ArrayList<>();

    /**
     * Set to true by the Zeus init callback in onCreate; it stays false whenever Zeus is never
     * initialized.
     */
    public static boolean isAcceptPolicy = false;

    boolean isYunBuOn = false;

    public static void registerLifeCycleListener(ILifeCycle listener) {
        lifeCycleListener.add(listener);
    }

    public static void registerPermissionListener(IPermissionsResult listener) {
        permissionsResults.add(listener);
    }

    static final String cnTag = "jyhycn";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(isYunBuOn)
            ZeusPlatform.Lifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hot-update step runs before super.onCreate, ahead of Unity player setup.
        if (CustomApplication.hotfixOn)
            HotUnity.hotUnity(this);
        super.onCreate(savedInstanceState);
        if(getPackageName().contains(cnTag)) {
            isYunBuOn = true;
        }else
        {
            isYunBuOn = false;
        }
        Log.e(TAG, "new 12 onCreate: " + isYunBuOn +":"+getPackageName() );
        if (isYunBuOn) {
            // Runtime permission checks exist only from API 23. Below that, storage permission is
            // granted at install, so nothing is queued.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ZeusPlatform.getInstance().addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // The lambda flips isAcceptPolicy when Zeus invokes it. Platform init comes before ads
            // init and before the channel name is read.
            ZeusPlatform.getInstance().init(this, () -> isAcceptPolicy = true);
            ZeusAds.getInstance().init(this);

            String channelName = ZeusPlatform.getInstance().getChannelName();
            // channelName.equals throws if getChannelName returns null. For the channels
            // "official", "m3839", "taptap" and "toutiao", the automatic real-name prompt and the
            // play-time limit are switched off; any other channel keeps the Zeus defaults.
            if (channelName.equals("official") || channelName.equals("m3839")
                    || channelName.equals("taptap") || channelName.equals("toutiao")) {
                //关闭防沉迷
                ZeusRealNameCertification.getInstance().closeAutoShowRealNameCertification(true);
                ZeusIndulgence.getInstance().openIndulgenceLimit(false);
            }
        }
        // Listeners run after the Zeus setup, whether or not Zeus is on.
        for (ILifeCycle listener : lifeCycleListener)
            listener.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onDestroy();
        // Listeners are told after both super.onDestroy and Zeus have finished.
        for (ILifeCycle listener : lifeCycleListener)
            listener.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onPause();

        for (ILifeCycle listener : lifeCycleListener)
            listener.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Module listeners see the result before Zeus does, and this override makes no super call.
        for (IPermissionsResult permissionsResult : permissionsResults) {
            permissionsResult.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + isYunBuOn + " " + getPackageName());
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onResume();
        // Listeners receive only create, resume, pause and destroy. onStart, onStop, onRestart,
        // onNewIntent, onActivityResult and onConfigurationChanged reach only Zeus.
        for (ILifeCycle listener : lifeCycleListener)
            listener.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(isYunBuOn)
        ZeusPlatform.Lifecycle.onStop();
    }
}
