/*
 * Stand-in for ByteDance AppLog's game events (an analytics service, not rebuilt here): records
 * each event through AppLog's record.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.record("event register method=" + method + ",success=" + success);
    }
}
