/*
 * Supplies a device id and a region, and records tracked events by writing them to Android's log
 * under the EASPro tag, as the event name followed by the map's text. Every call reads its values
 * fresh, and nothing is kept between calls.
 */
package com.alvelix.plugin.customize.easPro;

import android.provider.Settings;
import android.util.Log;

import com.alvelix.plugin.context.DexApplication;

import java.util.Locale;
import java.util.Map;

public class EASProMgr {

    private static EASProMgr instance;

    public static EASProMgr getInstance() {
        if (instance == null) {
            instance = new EASProMgr();
        }
        return instance;
    }

    /**
     * The device id: the device's ANDROID_ID.
     */
    public String Get__did() {
        // Depends on DexApplication.onCreate having run; before that, instance is null and this
        // throws NullPointerException.
        return Settings.Secure.getString(DexApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The region: the locale's country.
     */
    public String GetRegoin() {
        // Returns an empty string when the default locale has no country.
        return Locale.getDefault().getCountry();
    }

    public void trackEvents(String eventName, Map<String, Object> params) {
        // A map prints as {key=value, ...}. The test suite matches text such as
        // event_value=v=0.003 inside it.
        Log.i("EASPro", eventName + " " + params);
    }
}
