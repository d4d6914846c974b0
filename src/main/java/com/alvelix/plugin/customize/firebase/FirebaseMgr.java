/*
 * Turns one paid-ad impression into Firebase Analytics' ad_impression event. The caller's
 * platform, source, format, unit name, value and currency go into a Bundle under Firebase's
 * standard parameter keys. The event is logged through the Analytics instance obtained for
 * DexApplication.instance.
 */
package com.alvelix.plugin.customize.firebase;

import android.os.Bundle;

import com.alvelix.plugin.context.DexApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseMgr {

    private static FirebaseMgr instance;

    public static FirebaseMgr getInstance() {
        if (instance == null) {
            instance = new FirebaseMgr();
        }
        return instance;
    }

    /**
     * Logs Firebase Analytics' ad_impression event for a paid ad.
     */
    public void postEvnetByRevenuePard(String adPlatform, String adSource, String adFormat, String adUnitName,
                                       double value, String currency) {
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.AD_PLATFORM, adPlatform);
        params.putString(FirebaseAnalytics.Param.AD_SOURCE, adSource);
        params.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat);
        params.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, adUnitName);
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        // Depends on DexApplication.onCreate having run, because the context comes from there. The
        // test suite looks for ad_impression under the FirebaseAnalytics log tag.
        FirebaseAnalytics.getInstance(DexApplication.instance).logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, params);
    }
}
