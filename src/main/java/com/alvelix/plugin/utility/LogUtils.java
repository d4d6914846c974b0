/*
 * Writes debug-level messages to Android's log. Each ad area has its own method and fixed tag:
 * ADS, NGS, VIDEO, SPLASH, BANNER and NATIVE. Log_Strategy instead appends the caller's tag to
 * Strategy.
 */
package com.alvelix.plugin.utility;

import android.util.Log;

public class LogUtils {

    private static LogUtils instance;

    public static LogUtils getInstance() {
        if (instance == null) {
            instance = new LogUtils();
        }
        return instance;
    }

    public void Log_ADS(String msg) {
        Log.d("ADS", msg);
    }

    public void Log_NGS(String msg) {
        Log.d("NGS", msg);
    }

    public void Log_VIDEO(String msg) {
        Log.d("VIDEO", msg);
    }

    public void Log_SPLASH(String msg) {
        Log.d("SPLASH", msg);
    }

    public void Log_Banner(String msg) {
        Log.d("BANNER", msg);
    }

    public void Log_NATIVE(String msg) {
        Log.d("NATIVE", msg);
    }

    public void Log_Strategy(String tag, String msg) {
        // For example, the tag "_Video" logs under "Strategy_Video"; an empty tag logs under
        // "Strategy".
        Log.d("Strategy" + tag, msg);
    }
}
