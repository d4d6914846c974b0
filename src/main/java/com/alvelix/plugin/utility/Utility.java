/*
 * Static helpers that read the app's own state. They read manifest meta-data settings by key
 * through DexApplication.instance, and for a given Context they report whether the app is
 * debuggable, whether the screen is tablet-sized and how tall the navigation bar is.
 */
package com.alvelix.plugin.utility;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.alvelix.plugin.context.DexApplication;

public class Utility {

    /**
     * A setting from the manifest's meta-data; blank when it is absent.
     */
    public static String getInfoString(String key) {
        try {
            Context context = DexApplication.instance;
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // Any value type is turned into text, so a boolean true comes back as "true". An
            // absent key, or no meta-data at all, gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether the consent flow is on: the IS_SHOW_UMP setting, off when absent.
     */
    public static boolean isShowUMP() {
        // parseBoolean ignores case and is false for anything other than "true", including the
        // blank string an absent key gives.
        return Boolean.parseBoolean(getInfoString("IS_SHOW_UMP"));
    }

    public static boolean isDebug(Context context) {
        // Tests the single FLAG_DEBUGGABLE bit in the app's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isTablet(Context context) {
        // The size values are ordered, so >= LARGE counts both large and xlarge screens as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getNavigationBarRealHeight(Context context) {
        Resources resources = context.getResources();
        // The system dimen is looked up by name, and 0 is returned when it does not exist. The
        // resource's height is returned whether or not a bar is actually on screen.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
