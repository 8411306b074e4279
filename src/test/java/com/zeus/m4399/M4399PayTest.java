/*
 * Drives M4399SDK.pay against the OperateCenter recharge and a Zeus pay server that each test
 * starts and stops: login before paying, the yuan amount charged, and how the order is polled
 * after a paid recharge. Results arrive through one OnChannelPayListener that appends to two
 * lists; tests wait on those lists with waitFor and count polls from the log lines M4399SDK
 * writes. Recharge answers are posted on the main looper, so idle() must run after each pay before
 * its answer is handled.
 */
package com.zeus.m4399;

import static com.zeus.m4399.ChannelTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.pay.server.ZeusPayServer;
import com.zeus.user.impl.ifc.UserServiceAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import cn.m4399.operate.OperateCenter;

/**
 * M4399SDK.pay, with the order polled on the Zeus pay server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399PayTest {
    /**
     * Copy-on-write lists, since results can be added while waitFor keeps reading their size from
     * the test thread.
     */
    private final List<ChannelPayResult> paid = new CopyOnWriteArrayList<>();
    private final List<String> failed = new CopyOnWriteArrayList<>();
    private final OnChannelPayListener listener = new OnChannelPayListener() {
        @Override
        public void onPaySuccess(ChannelPayResult payResult) {
            paid.add(payResult);
        }

        @Override
        public void onPayFailed(int code, String msg) {
            failed.add(code + " " + msg);
        }
    };
    private UserServiceAdapter service;

    @Before
    public void setUp() throws Exception {
        // The pay server starts at the configured ZeusPayServerUrl before the activity; tearDown
        // stops it and clears the static recharge flag so no test inherits a paid answer.
        ZeusPayServer.start(ParamsUtils.getString("ZeusPayServerUrl"));
        service = ChannelTestSupport.start();
    }

    @After
    public void tearDown() {
        ZeusPayServer.stop();
        OperateCenter.setRechargePaid(false);
    }

    private static PayInfo payInfo(String zeusOrderId, int price) {
        PayParams params = new PayParams();
        params.setProductId("gold100");
        params.setProductName("GoldCoinPack100");
        params.setPrice(price);
        params.setOrderId("game-" + zeusOrderId);
        params.setDeveloperPayload("payload-" + zeusOrderId);
        return new PayInfo(zeusOrderId, params);
    }

    /**
     * Polls every 100 ms and returns quietly on timeout; the asserts that follow report any
     * shortfall.
     */
    private static void waitFor(List<?> list, int size, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (list.size() < size && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    /**
     * Each poll of the pay server is counted by its "[start check pay]" log line under M4399SDK's
     * class name.
     */
    private static long polls() {
        return ShadowLog.getLogsForTag(M4399SDK.class.getName()).stream()
                .filter(l -> l.msg.startsWith("[start check pay]")).count();
    }

    @Test
    public void loggedOutPayLogsInThenChargesYuanAndAnUnpaidRechargeFails() {
        // Logged out first, so pay must toast and log in before recharging. A price of 650 is
        // charged as 6 yuan, the fraction dropped, and the default unpaid recharge fails with
        // 12003 and the SDK's own message.
        service.logout();
        M4399SDK.getInstance().pay(payInfo("Z1", 650), listener);
        idle();
        assertEquals("支付前请先登录噢!", ShadowToast.getTextOfLatestToast());
        List<String> calls = ChannelTestSupport.sdkCalls();
        assertTrue(calls.indexOf("login") < calls.indexOf("recharge yuan=6,orderId=Z1,subject=GoldCoin"));
        assertEquals(List.of("12003 recharge not paid"), failed);
    }

    @Test
    public void testEnvChargesOneYuan() throws Exception {
        // With testEnv set, the same 650 price is charged as 1 yuan.
        ZeusSDK.getInstance().getConfig().getJSONObject("params").put("testEnv", "true");
        service.login(null);
        idle();
        M4399SDK.getInstance().pay(payInfo("Z2", 650), listener);
        idle();
        assertTrue(ChannelTestSupport.sdkCalls().contains("recharge yuan=1,orderId=Z2,subject=GoldCoin"));
    }

    @Test
    public void aPaidOrderSucceedsOnceWithTheOrderFields() throws Exception {
        service.login(null);
        idle();
        // Both the SDK recharge and the server report paid, so exactly one success must carry the
        // fields from payInfo.
        OperateCenter.setRechargePaid(true);
        ZeusPayServer.markPaid("Z3");
        M4399SDK.getInstance().pay(payInfo("Z3", 600), listener);
        idle();
        waitFor(paid, 1, 8000);
        ChannelPayResult result = paid.get(0);
        assertEquals("Z3", result.getZeusOrderId());
        assertEquals("game-Z3", result.getOrderId());
        assertEquals("gold100", result.getProductId());
        assertEquals("GoldCoinPack100", result.getProductName());
        assertEquals("payload-Z3", result.getDeveloperPayload());
        assertEquals(1, paid.size());
        assertTrue(failed.isEmpty());
    }

    @Test
    public void anOrderPolledWhileTheNextIsChargedKeepsItsOwnResult() throws Exception {
        service.login(null);
        idle();
        OperateCenter.setRechargePaid(true);
        ZeusPayServer.markPaid("Z5");
        ZeusPayServer.markPaid("Z6");
        M4399SDK.getInstance().pay(payInfo("Z5", 600), listener);
        idle();
        // Z6 is charged while Z5 is still being polled; the idle between the waits delivers Z6's
        // recharge answer, and each success must keep its own order.
        M4399SDK.getInstance().pay(payInfo("Z6", 600), listener);
        waitFor(paid, 1, 8000);
        idle();
        waitFor(paid, 2, 8000);
        assertEquals(List.of("Z5", "Z6"), paid.stream().map(ChannelPayResult::getZeusOrderId).collect(Collectors.toList()));
        assertEquals("game-Z5", paid.get(0).getOrderId());
    }

    @Test
    public void anUnpaidOrderFailsOnceAfterTheThirdPoll() throws Exception {
        service.login(null);
        idle();
        OperateCenter.setRechargePaid(true);
        // Z4 is never marked paid on the server, so polling must fail once with 12003 after three
        // polls.
        M4399SDK.getInstance().pay(payInfo("Z4", 600), listener);
        idle();
        waitFor(failed, 1, 16000);
        assertEquals(List.of("12003 check pay failed."), failed);
        assertEquals(3, polls());
        // Waiting 5.5 s more shows polling has stopped: still three polls and one failure.
        Thread.sleep(5500);
        assertEquals(3, polls());
        assertEquals(1, failed.size());
        assertFalse(paid.size() > 0);
    }
}
