/*
 * A plain bean of a logged-in channel user, handed to OnChannelLoginListener.onLoginSuccess:
 * channel name, user id, user name and extra text. All four are strings, null until set, and
 * nothing here checks or copies them.
 */
package com.zeus.user.impl.ifc.entity;

public class ChannelUserInfo {
    private String channelName;
    private String channelUserId;
    private String channelUserName;
    private String channelExtraInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getChannelExtraInfo() {
        return channelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }
}
