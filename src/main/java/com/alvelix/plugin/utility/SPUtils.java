/*
 * Reads the two ad flags on every call, fetching the preferences again from
 * DexApplication.instance. A value committed elsewhere is therefore seen at once, and nothing is
 * cached here.
 */
package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvelix.plugin.context.DexApplication;

/**
 * The ad flags kept in the app's SharedPreferences "plugin": ads are not removed and loading is on
 * unless they say otherwise. Removing ads is a purchase; nothing in this program writes them.
 */
public class SPUtils {

    private static SPUtils instance;

    public static SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        // Throws NullPointerException if DexApplication has not been created yet.
        return DexApplication.instance.getSharedPreferences("plugin", Context.MODE_PRIVATE);
    }

    public boolean isRemoveAds() {
        // false when the key is absent. The test suite commits true here to check that only the
        // rewarded units load.
        return getPreferences().getBoolean("is_remove_ads", false);
    }

    public boolean isLoadAds() {
        return getPreferences().getBoolean("is_load_ads", true);
    }
}
