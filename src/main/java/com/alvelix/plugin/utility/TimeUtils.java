/*
 * Gives wall-clock time in epoch milliseconds through a lazily made singleton, so the value jumps
 * if the device clock is changed.
 */
package com.alvelix.plugin.utility;

public class TimeUtils {

    private static TimeUtils instance;

    public static TimeUtils getInstance() {
        if (instance == null) {
            instance = new TimeUtils();
        }
        return instance;
    }

    public long getLocalTimestamp() {
        return System.currentTimeMillis();
    }
}
