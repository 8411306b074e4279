/*
 * Log categories for DebugLogManager; PAY_PLAT prints by its name.
 */
package com.zeus.core.impl.base;

public enum LogType {
    PAY_PLAT
}
