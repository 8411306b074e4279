/*
 * Exposes the channel's user operations to the Zeus user layer by forwarding each call to the
 * M4399SDK instance. Creating the service calls initSDK, which registers the lifecycle listener
 * that runs the real initialization at the next activity onStart. isSupportMethod answers from the
 * fixed name list in supportedMethods via StringUtils.contain.
 */
package com.zeus.m4399;

import com.zeus.core.impl.utils.StringUtils;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;

public class M4399UserService extends UserServiceAdapter {
    private String[] supportedMethods = new String[]{"login", "switchLogin", "logout", "submitExtraData", "exit", "userAuth"};

    public M4399UserService() {
        M4399SDK.getInstance().initSDK();
    }

    @Override
    public void login(OnChannelLoginListener listener) {
        M4399SDK.getInstance().login(listener);
    }

    @Override
    public void switchLogin() {
        M4399SDK.getInstance().switchAccount();
    }

    @Override
    public void logout() {
        M4399SDK.getInstance().logout();
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
        M4399SDK.getInstance().submitPlayerInfo(playerInfo);
    }

    @Override
    public void exit() {
        M4399SDK.getInstance().exitSDK();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return StringUtils.contain(supportedMethods, methodName);
    }
}
