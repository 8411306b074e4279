/*
 * Runs the real application and CustomUnityPlayerActivity under Robolectric and follows start-up:
 * the config names channel m4399, ZeusPlatform holds the activity, and a privacy dialog blocks
 * until it is accepted. Accepting flips the activity's flag, requests the write-storage
 * permission, and leaves the M4399Ad plug-in initialised with the real-name and indulgence
 * defaults untouched.
 */
package com.ixmedor.dep3.customactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.impl.core.plugin.AdPluginManager;
import com.zeus.ads.m4399.M4399Ad;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.indulgence.api.ZeusIndulgence;
import com.zeus.realname.api.ZeusRealNameCertification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app starts on the Zeus platform in a "jyhycn" package.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static void idle() {
        // Runs everything posted to the main looper, such as runOnMainThread work and dialog
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsOnTheZeusPlatform() {
        // Checks the manifest's application class, which the rest of the test depends on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CustomApplication);
        CustomUnityPlayerActivity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class)
                .create().start().resume().get();
        idle();
        assertEquals("m4399", ZeusPlatform.getInstance().getChannelName());
        assertEquals(activity, ZeusPlatform.getInstance().getActivity());
        // The dialog shows because this fresh test app has no stored acceptance.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(CustomUnityPlayerActivity.isAcceptPolicy);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The click runs the positive button's handler: the stored flag, then the listener and the
        // permission request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Diagnostic output only; it asserts nothing.
        System.out.println("application=" + RuntimeEnvironment.getApplication().getClass().getName()
                + " isAcceptPolicy=" + CustomUnityPlayerActivity.isAcceptPolicy);
        assertTrue(CustomUnityPlayerActivity.isAcceptPolicy);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Exactly one permission is requested, so it was queued and Robolectric reports it as not
        // granted.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // ZeusAds.init made and initialised the 4399 ad plug-in
        assertTrue(AdPluginManager.getInstance().getAdPlugins().get(AdPlatform.M4399_AD) instanceof M4399Ad);
        assertTrue(M4399Ad.sInit);
        // the m4399 channel keeps the real-name prompt and the indulgence limit
        assertFalse(ZeusRealNameCertification.getInstance().isAutoShowClosed());
        assertTrue(ZeusIndulgence.getInstance().isLimitOpen());
    }
}
