/*
 * Drives the user service the Zeus platform created for this channel and checks each call against
 * what OperateCenter logged or answered: login results and their extra info, the retry after a
 * failed login, switch and logout, the exit dialog, the server id and the supported method names.
 */
package com.zeus.m4399;

import static com.zeus.m4399.ChannelTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

/**
 * Login, switch account, logout, exit, player info and supported methods through the channel user
 * service that the Zeus platform made.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399UserServiceTest {

    @Test
    public void loginGivesTheChannelUser() throws Exception {
        // The account is set before start so the login answer carries it; by these asserts the
        // first User argument is the uid, the second the username, the third the nickname and the
        // fourth the token.
        OperateCenter.setAccount(new User("u1001", "player1", "Nick", "token-1"));
        UserServiceAdapter service = ChannelTestSupport.start();
        ChannelTestSupport.Logins logins = new ChannelTestSupport.Logins();
        service.login(logins);
        idle();
        ChannelUserInfo user = logins.users.get(0);
        assertEquals("m4399", user.getChannelName());
        assertEquals("u1001", user.getChannelUserId());
        assertEquals("Nick", user.getChannelUserName());
        JSONObject extra = new JSONObject(user.getChannelExtraInfo());
        assertEquals("u1001", extra.getString("uid"));
        assertEquals("Nick", extra.getString("nickname"));
        assertEquals("player1", extra.getString("username"));
        assertEquals("token-1", extra.getString("token"));
    }

    @Test
    public void failedLoginToastsAndAsksAgain() {
        UserServiceAdapter service = ChannelTestSupport.start();
        ChannelTestSupport.Logins logins = new ChannelTestSupport.Logins();
        // Only the next login fails: the service toasts, reports no failure and logs in again, and
        // the second answer, with the static account, gives the one user.
        OperateCenter.failNextLogin();
        service.login(logins);
        idle();
        assertEquals("进入游戏前请先登录噢~", ShadowToast.getTextOfLatestToast());
        assertTrue(logins.failures.isEmpty());
        assertEquals(1, logins.users.size());
        assertEquals(2, ChannelTestSupport.sdkCalls().stream().filter("login"::equals).count());
    }

    @Test
    public void switchLoginAndLogoutReachTheSdk() {
        UserServiceAdapter service = ChannelTestSupport.start();
        // Neither call answers through a listener, so the test checks only the SDK's log lines.
        service.switchLogin();
        service.logout();
        idle();
        List<String> calls = ChannelTestSupport.sdkCalls();
        assertTrue(calls.contains("switchAccount"));
        assertTrue(calls.contains("logout"));
    }

    @Test
    public void exitQuitsOnConfirmOnly() {
        UserServiceAdapter service = ChannelTestSupport.start();
        // exit shows a dialog; the negative button leaves the activity running, and only the
        // positive one finishes it.
        service.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ChannelTestSupport.controller.get().isFinishing());
        service.exit();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ChannelTestSupport.controller.get().isFinishing());
    }

    @Test
    public void submitPlayerInfoSendsTheServerId() {
        UserServiceAdapter service = ChannelTestSupport.start();
        ExtraPlayerInfo playerInfo = new ExtraPlayerInfo();
        playerInfo.setServerId(12);
        // The int server id 12 reaches the SDK as the string "12".
        service.submitPlayerInfo(playerInfo);
        assertEquals("12", OperateCenter.getInstance().getServer());
    }

    @Test
    public void supportsTheSixMethods() {
        UserServiceAdapter service = ChannelTestSupport.start();
        // These six names must be supported, while "pay" is not handled by the user service.
        for (String method : new String[]{"login", "switchLogin", "logout", "submitExtraData", "exit", "userAuth"}) {
            assertTrue(method, service.isSupportMethod(method));
        }
        assertFalse(service.isSupportMethod("pay"));
    }
}
