/*
 * Prints a message under tag ZeusDebug, prefixed by its LogType in brackets, only when the
 * config's params set debug to true.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

/**
 * Logs SDK progress in debug mode only.
 */
public class DebugLogManager {

    public static void log(LogType type, String msg) {
        if (ZeusSDK.getInstance().isDebugMode()) {
            LogUtils.d("ZeusDebug", "[" + type + "] " + msg);
        }
    }
}
