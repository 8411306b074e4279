/*
 * Checks that non-default orientation, float-logo style and position params reach the config the
 * SDK is given.
 */
package com.zeus.m4399;

import static org.junit.Assert.assertEquals;

import android.content.pm.ActivityInfo;

import com.zeus.core.impl.ZeusSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;

/**
 * The M4399_* params other than the defaults reach the SDK config.
 */
@RunWith(RobolectricTestRunner.class)
public class M4399ParamsTest {

    @Test
    public void otherParamValuesReachTheSdkConfig() throws Exception {
        // The params go into the SDK config before the activity starts, since the OperateCenter
        // config is first set then; "Portrait", "four" and "bottom" must map to the portrait
        // constant, POPLOGOSTYLE_FOUR and POS_BOTTOM.
        ZeusSDK.getInstance().getConfig().getJSONObject("params")
                .put("M4399_Orientation", "Portrait")
                .put("M4399_PopLogoStyle", "four")
                .put("M4399_Position", "bottom");
        ChannelTestSupport.start();
        OperateCenterConfig config = OperateCenter.getInstance().getConfig();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, config.getOrientation());
        assertEquals(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR, config.getPopLogoStyle());
        assertEquals(OperateCenterConfig.PopWinPosition.POS_BOTTOM, config.getPopWinPosition());
    }
}
