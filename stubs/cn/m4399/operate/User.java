/*
 * Stand-in for the 4399 operate SDK's account (a sign-in service, not rebuilt here).
 */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String nick;
    private final String state;

    public User(String uid, String name, String nick, String state) {
        this.uid = uid;
        this.name = name;
        this.nick = nick;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid='" + uid + "', name='" + name + "', nick='" + nick + "'}";
    }
}
