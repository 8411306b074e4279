/*
 * ZeusPlatform.init builds the subclass named by the config's userService through its no-argument
 * constructor; isSupportMethod answers false for every name unless overridden.
 */
package com.zeus.user.impl.ifc;

import com.zeus.user.api.entity.ExtraPlayerInfo;

/**
 * Base of a channel user service; each call does nothing unless the channel overrides it.
 */
public abstract class UserServiceAdapter {
    public void login(OnChannelLoginListener listener) {
    }

    public void switchLogin() {
    }

    public void logout() {
    }

    public void submitPlayerInfo(ExtraPlayerInfo playerInfo) {
    }

    public void exit() {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
