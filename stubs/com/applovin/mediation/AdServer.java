// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * The ad server's part: the caller (a test or the example) gives each unit id a fill, or an error
 * code, and the consent geography. A unit with no fill fails to load with NO_FILL. Answers come on
 * the main thread.
 */
public final class AdServer {

    public static final int NO_FILL = 204;

    private record Fill(double revenue, String revenuePrecision, String networkName, int errorCode) {
    }

    private static final Map<String, Fill> fills = new ConcurrentHashMap<>();

    /** Each unit id asked for, with its last state, for the mediation debugger. */
    public static final Map<String, String> units = new ConcurrentHashMap<>();

    public static volatile AppLovinSdkConfiguration.ConsentFlowUserGeography geography =
            AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN;

    public static void fill(String adUnitId, double revenue, String revenuePrecision, String networkName) {
        fills.put(adUnitId, new Fill(revenue, revenuePrecision, networkName, 0));
    }

    public static void fail(String adUnitId, int errorCode) {
        fills.put(adUnitId, new Fill(0, null, null, errorCode));
    }

    public static void clear() {
        fills.clear();
        units.clear();
        geography = AppLovinSdkConfiguration.ConsentFlowUserGeography.UNKNOWN;
    }

    /** Loads one ad of the unit: its fill as a new ad, or the error. */
    public static void load(String adUnitId, MaxAdFormat format, Consumer<MaxAd> loaded, Consumer<MaxError> failed) {
        Fill fill = fills.getOrDefault(adUnitId, new Fill(0, null, null, NO_FILL));
        units.put(adUnitId, format.getLabel() + " loading");
        onMain(() -> {
            if (fill.errorCode() != 0) {
                units.put(adUnitId, format.getLabel() + " failed " + fill.errorCode());
                failed.accept(new MaxError(fill.errorCode()));
            } else {
                units.put(adUnitId, format.getLabel() + " loaded from " + fill.networkName());
                loaded.accept(new MaxAd(adUnitId, format, fill.revenue(), fill.revenuePrecision(), fill.networkName()));
            }
        });
    }

    public static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
