/*
 * Helpers shared by the channel tests: start builds, creates, starts and resumes the game activity
 * under Robolectric, runs the main looper, and returns the user service the Zeus platform holds.
 * sdkCalls reads back what OperateCenter logged under its tag, one entry per call, and Logins
 * collects login results so tests can count them.
 */
package com.zeus.m4399;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixmedor.dep3.customactivity.CustomUnityPlayerActivity;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.UserServiceAdapter;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game activity as the program does and plays the Zeus user module's calls.
 */
class ChannelTestSupport {
    /**
     * Set by start and read by tests that inspect the activity later, such as whether exit
     * finished it.
     */
    static ActivityController<CustomUnityPlayerActivity> controller;

    static void idle() {
        // Runs every task already posted to the main looper, which is where OperateCenter delivers
        // its answers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static UserServiceAdapter start() {
        controller = Robolectric.buildActivity(CustomUnityPlayerActivity.class).create().start().resume();
        idle();
        return ZeusPlatform.getInstance().getUserService();
    }

    /** Lines that the operate center stand-in logged. */
    static List<String> sdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OperateCenter")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static class Logins implements OnChannelLoginListener {
        final List<ChannelUserInfo> users = new ArrayList<>();
        final List<Integer> failures = new ArrayList<>();

        @Override
        public void onLoginSuccess(ChannelUserInfo userInfo) {
            users.add(userInfo);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            failures.add(code);
        }
    }
}
