// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.AdServer;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * Loads a native ad into the given view; its revenue is paid once it is rendered there.
 */
public class MaxNativeAdLoader {

    private final String adUnitId;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        AdServer.load(adUnitId, MaxAdFormat.NATIVE, ad -> {
            listener.onNativeAdLoaded(nativeAdView, ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        }, error -> listener.onNativeAdLoadFailed(adUnitId, error));
    }

    /** A loaded native ad holds nothing here that needs releasing. */
    public void destroy(MaxAd ad) {
    }
}
