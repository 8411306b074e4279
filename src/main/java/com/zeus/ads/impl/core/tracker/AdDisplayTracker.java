/*
 * Each update call overwrites one static field with the current wall-clock time in milliseconds.
 */
package com.zeus.ads.impl.core.tracker;

/**
 * Keeps the time of the last ad event (show, click, close and the like).
 */
public class AdDisplayTracker {

    private static long sLastAdEventTime;

    public static void update() {
        sLastAdEventTime = System.currentTimeMillis();
    }
}
