/*
 * Stand-in for ByteDance AppLog's logger interface (an analytics service, not rebuilt here).
 */
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
