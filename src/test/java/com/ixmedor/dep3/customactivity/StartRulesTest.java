/*
 * Checks the rules CustomUnityPlayerActivity keeps when it starts. Listed channels turn off
 * real-name and indulgence, an accepted policy dialog is not shown a second time, and lifecycle
 * calls reach Zeus listeners after the game's permission listeners. Activities in other packages
 * make no Zeus call, and the hot update start goes on when its patch files are missing or broken.
 * Each test drives the activity through Robolectric's ActivityController and drains the paused
 * main looper before asserting. The static isAcceptPolicy flag is shared by every test, so setUp
 * clears it first.
 */
package com.ixmedor.dep3.customactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.indulgence.api.ZeusIndulgence;
import com.zeus.realname.api.ZeusRealNameCertification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules of the start: the channel rule, the accepted policy, the lifecycle forwarding, other
 * packages and the hot update.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    /** The activity in a package without "jyhycn". */
    public static class OtherPackageActivity extends CustomUnityPlayerActivity {
        /**
         * Only the reported package name changes; every other step runs the parent activity's own
         * code.
         */
        @Override
        public String getPackageName() {
            return "com.ixmedor.dep3.official";
        }
    }

    @Before
    public void setUp() {
        // The flag is static, so a true value left by an earlier test would make the next activity
        // skip the policy dialog.
        CustomUnityPlayerActivity.isAcceptPolicy = false;
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, so work posted by a click or by the
        // start finishes before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog acceptPolicy() {
        // Takes the most recently shown dialog, which these tests expect to be the policy dialog;
        // if none was shown this is null and the next line throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button accepts the policy; the idle after it lets the work the
        // click posts run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return dialog;
    }

    private static List<String> recordLifecycle() {
        // The list is filled by the listener while the activity runs, so callers read it only
        // after driving the lifecycle.
        List<String> calls = new ArrayList<>();
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            @Override
            public void onCreate(Activity activity) {
                calls.add("create");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onDestroy() {
                calls.add("destroy");
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                calls.add("permissions");
            }
        });
        return calls;
    }

    @Test
    public void listedChannelsCloseRealNameAndIndulgence() throws Exception {
        // The channel is put into the Zeus config before the activity is built, so its onCreate
        // already sees "taptap" when it decides what to close.
        ZeusSDK.getInstance().getConfig().put("channel", "taptap");
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        assertTrue(ZeusRealNameCertification.getInstance().isAutoShowClosed());
        assertFalse(ZeusIndulgence.getInstance().isLimitOpen());
    }

    @Test
    public void aSecondStartSkipsTheAcceptedPolicy() {
        // The first start shows the policy dialog; it is accepted only after destroy, and the flag
        // is then expected to be true.
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume().destroy();
        AlertDialog first = acceptPolicy();
        assertTrue(CustomUnityPlayerActivity.isAcceptPolicy);
        // Clearing the static flag makes the second create find the acceptance somewhere other
        // than this field; the flag coming back true and the latest dialog still being the first
        // one show no new prompt was made.
        CustomUnityPlayerActivity.isAcceptPolicy = false;
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        assertTrue(CustomUnityPlayerActivity.isAcceptPolicy);
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void lifecycleCallsReachZeusListenersAndPermissionListenersFirst() {
        List<String> calls = recordLifecycle();
        // The game listener is registered before the activity exists; the expected order puts
        // "game permissions" ahead of the Zeus "permissions" entry.
        CustomUnityPlayerActivity.registerPermissionListener((code, permissions, results) -> calls.add("game permissions"));
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume();
        // Called directly because the controller has no permission step; grant result 0 is
        // PackageManager.PERMISSION_GRANTED.
        controller.get().onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        controller.pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "game permissions", "permissions", "pause", "stop", "destroy"), calls);
    }

    @Test
    public void otherPackagesMakeNoZeusCallButGameListenersRun() {
        List<String> zeusCalls = recordLifecycle();
        List<String> gameCalls = new ArrayList<>();
        // Only the four overridden callbacks record, so the start and stop steps the controller
        // runs leave no entry in gameCalls.
        CustomUnityPlayerActivity.registerLifeCycleListener(new ILifeCycle() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                gameCalls.add("create");
            }

            @Override
            public void onResume() {
                gameCalls.add("resume");
            }

            @Override
            public void onPause() {
                gameCalls.add("pause");
            }

            @Override
            public void onDestroy() {
                gameCalls.add("destroy");
            }
        });
        Robolectric.buildActivity(OtherPackageActivity.class).create().start().resume().pause().stop().destroy();
        assertEquals(List.of("create", "resume", "pause", "destroy"), gameCalls);
        assertTrue(zeusCalls.isEmpty());
        // No dialog at all means the policy prompt is also skipped for the other package.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void hotfixWithoutPatchFilesStartsAsUsual() {
        // hotfixOn is static; the finally block puts it back so later tests start without the hot
        // update.
        CustomApplication.hotfixOn = true;
        try {
            // Calling the application's onCreate again reruns the hot update step with the flag
            // on; the policy dialog still showing afterwards is the proof that the start went on.
            RuntimeEnvironment.getApplication().onCreate();
            Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        } finally {
            CustomApplication.hotfixOn = false;
        }
    }

    @Test
    public void brokenPatchFilesAreLoggedAndTheStartGoesOn() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        // Three bytes can be neither a dex file nor a native library, so both patch steps are made
        // to fail.
        File dex = new File(files, "HotUpdate/Dex/classes.dex");
        // Creating HotUpdate/Dex also makes HotUpdate, the directory the libil2cpp.so write needs.
        dex.getParentFile().mkdirs();
        Files.write(dex.toPath(), new byte[]{1, 2, 3});
        Files.write(new File(files, "HotUpdate/libil2cpp.so").toPath(), new byte[]{1, 2, 3});
        CustomApplication.hotfixOn = true;
        try {
            RuntimeEnvironment.getApplication().onCreate();
            Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume();
        } finally {
            CustomApplication.hotfixOn = false;
        }
        // Both failures are expected under the tag "jyhy", and the dialog still showing proves
        // that neither failure stopped the start.
        assertTrue(ShadowLog.getLogsForTag("jyhy").stream().anyMatch(l -> l.msg.startsWith("fixDexFile failed")));
        assertTrue(ShadowLog.getLogsForTag("jyhy").stream().anyMatch(l -> l.msg.startsWith("hotUnity failed")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
