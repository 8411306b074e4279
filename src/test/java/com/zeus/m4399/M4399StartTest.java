/*
 * Checks when the 4399 SDK is started: a login requested after create but before start waits, then
 * is answered once start has built the config from the params, and a fresh activity after a
 * destroyed one lets a later login succeed again.
 */
package com.zeus.m4399;

import static com.zeus.m4399.ChannelTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.user.impl.ifc.UserServiceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;

/**
 * The 4399 SDK starts on the activity's first onStart; a login made before is replayed once.
 * A new activity after a destroyed one starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399StartTest {

    @Test
    public void sdkStartsOnFirstStartWithConfigParamsAndReplaysAnEarlierLogin() {
        // Only create runs here, so the SDK config is still null and the login gets no user yet.
        ActivityController<CustomUnityPlayerActivity> controller =
                Robolectric.buildActivity(CustomUnityPlayerActivity.class).create();
        UserServiceAdapter service = ZeusPlatform.getInstance().getUserService();
        assertTrue(service instanceof M4399UserService);
        ChannelTestSupport.Logins logins = new ChannelTestSupport.Logins();
        service.login(logins);
        idle();
        assertNull(OperateCenter.getInstance().getConfig());
        assertTrue(logins.users.isEmpty());

        // The first onStart sets the config (landscape, logo style one, right side, the game key,
        // debug on) and answers the earlier login with exactly one SDK login call.
        controller.start();
        idle();
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, config.getOrientation());
        assertEquals(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE, config.getPopLogoStyle());
        assertEquals(OperateCenterConfig.PopWinPosition.POS_RIGHT, config.getPopWinPosition());
        assertEquals("dep3-game-key", config.getGameKey());
        assertTrue(config.isDebugEnabled());
        assertEquals(1, logins.users.size());
        assertEquals(1, ChannelTestSupport.sdkCalls().stream().filter("login"::equals).count());

        // The first activity is torn down and a new one created and started; a new login must then
        // add a second user.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start();
        idle();
        service.login(logins);
        idle();
        assertEquals(2, logins.users.size());
    }
}
