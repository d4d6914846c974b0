// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {

    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0);

    private final String label;
    private final int heightDp;

    private MaxAdFormat(String label, int heightDp) {
        this.label = label;
        this.heightDp = heightDp;
    }

    public String getLabel() {
        return label;
    }

    /** The format's size in dp across the screen's width. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new AppLovinSdkUtils.Size(Math.round(metrics.widthPixels / metrics.density), heightDp);
    }
}
