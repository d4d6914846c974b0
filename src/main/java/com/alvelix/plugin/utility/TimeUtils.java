package com.alvelix.plugin.utility;

/**
 * Both methods read the same clock in milliseconds, so a time set with one compares with the other.
 */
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

    public long getCurrentDate() {
        return getLocalTimestamp();
    }
}
