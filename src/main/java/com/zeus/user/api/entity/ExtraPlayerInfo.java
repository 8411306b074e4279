/*
 * Player data for UserServiceAdapter.submitPlayerInfo: only a server id, which is 0 until set.
 */
package com.zeus.user.api.entity;

public class ExtraPlayerInfo {
    private int serverId;

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }
}
