/*
 * Sets the game up on the Zeus platform in a fixed order: init keeps the activity, builds the user
 * service named by the config's userService once, sends onCreate to the lifecycle listeners, and
 * then either skips or shows a privacy dialog that can only be closed by accepting. Acceptance is
 * stored, calls the game's listener and asks for whichever queued permissions are not yet granted.
 * The nested Lifecycle class forwards the remaining activity callbacks.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.UserServiceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the Zeus platform: the privacy policy, queued permissions, the channel user service
 * named by the config, and the activity lifecycle forwarding.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    private static final String KEY_POLICY_ACCEPTED = "privacy_policy_accepted";
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final ZeusPlatform sInstance = new ZeusPlatform();

    private Activity mActivity;
    private UserServiceAdapter mUserService;
    /**
     * Kept in insertion order with no duplicates, and read only when the policy is accepted, so
     * permissions must be added before that.
     */
    private final List<String> mPermissions = new ArrayList<>();

    public interface OnPrivacyPolicyListener {
        void onAccept();
    }

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    public void addPermission(String permission) {
        if (!mPermissions.contains(permission)) {
            mPermissions.add(permission);
        }
    }

    /**
     * The user service is made once per process; the policy dialog shows until it is accepted.
     */
    public void init(Activity activity, final OnPrivacyPolicyListener listener) {
        // Kept for the permission checks below and for getActivity.
        mActivity = activity;
        if (mUserService == null) {
            String className = ZeusSDK.getInstance().getConfig().optString("userService");
            try {
                // Needs a concrete subclass with an accessible no-argument constructor; on any
                // failure the service stays null, getUserService returns null, and the next init
                // tries again.
                mUserService = (UserServiceAdapter) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogUtils.e(TAG, "[create user service failed] " + className, e);
            }
        }
        // Runs on every init and before the dialog, whether or not the policy was accepted.
        ActivityLifecycleManager.getInstance().onCreate(activity);

        // A stored acceptance from an earlier run skips the dialog entirely.
        if (ZeusStorageManager.getInstance().getBoolean(KEY_POLICY_ACCEPTED)) {
            onPolicyAccepted(listener);
            return;
        }
        LogUtils.i(TAG, "[privacy policy] dialog shown");
        new AlertDialog.Builder(activity)
                .setTitle("隐私政策")
                .setMessage("请阅读并同意隐私政策后开始游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // Stored before the listener runs, so later inits go straight to
                    // onPolicyAccepted.
                    ZeusStorageManager.getInstance().putBoolean(KEY_POLICY_ACCEPTED, true);
                    onPolicyAccepted(listener);
                })
                .show();
    }

    private void onPolicyAccepted(OnPrivacyPolicyListener listener) {
        LogUtils.i(TAG, "[privacy policy] accepted");
        if (listener != null) {
            listener.onAccept();
        }
        // Example: with A and B queued and A already granted, only B is requested.
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (mActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            LogUtils.i(TAG, "[request permissions] " + missing);
            // The answer comes back to the activity with request code 1001; when everything is
            // granted no request is made at all.
            mActivity.requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    public String getChannelName() {
        // optString gives an empty string when the config has no channel, including after a failed
        // config load.
        return ZeusSDK.getInstance().getConfig().optString("channel");
    }

    public Activity getActivity() {
        return mActivity;
    }

    public UserServiceAdapter getUserService() {
        return mUserService;
    }

    /**
     * Activity lifecycle calls of the game, handed to every registered lifecycle listener.
     */
    public static class Lifecycle {
        /**
         * Lifecycle has no onCreate: ZeusPlatform.init sends it to the listeners, so init stands
         * in for it.
         */
        public static void onStart() {
            ActivityLifecycleManager.getInstance().onStart();
        }

        public static void onRestart() {
            ActivityLifecycleManager.getInstance().onRestart();
        }

        public static void onResume() {
            ActivityLifecycleManager.getInstance().onResume();
        }

        public static void onPause() {
            ActivityLifecycleManager.getInstance().onPause();
        }

        public static void onStop() {
            ActivityLifecycleManager.getInstance().onStop();
        }

        public static void onDestroy() {
            ActivityLifecycleManager.getInstance().onDestroy();
        }

        public static void onNewIntent(Intent intent) {
            ActivityLifecycleManager.getInstance().onNewIntent(intent);
        }

        public static void onActivityResult(int requestCode, int resultCode, Intent data) {
            ActivityLifecycleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        public static void onConfigurationChanged(Configuration newConfig) {
            ActivityLifecycleManager.getInstance().onConfigurationChanged(newConfig);
        }

        public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ActivityLifecycleManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
