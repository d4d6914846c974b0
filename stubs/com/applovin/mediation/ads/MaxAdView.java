// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.AdServer;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A banner. Each load reports the ad and then its creative id. The stand-in does not refresh on its
 * own, and no extra parameter changes what it does.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdReviewListener adReviewListener;
    private int creativeCount;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setAdReviewListener(MaxAdReviewListener adReviewListener) {
        this.adReviewListener = adReviewListener;
    }

    public void loadAd() {
        AdServer.load(adUnitId, MaxAdFormat.BANNER, ad -> {
            listener.onAdLoaded(ad);
            if (adReviewListener != null) {
                adReviewListener.onCreativeIdGenerated(ad.getNetworkName() + "-" + ++creativeCount, ad);
            }
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void setExtraParameter(String key, String value) {
    }
}
