/*
 * Passes banner and interstitial loads straight through: each load method only calls the MAX
 * object's own loadAd, and onCreate does nothing.
 */
package com.alvelix.plugin.customize.fineAds;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Amazon's bidding is off: no Amazon SDK is in this program, so its loads go straight to MAX.
 */
public class AmazonMgr {

    /**
     * Public and static, so other code can read it. No method in this class reads it or sets it to
     * true.
     */
    public static boolean m_IsOpenAmazon = false;

    private static AmazonMgr instance;

    public static AmazonMgr getInstance() {
        if (instance == null) {
            instance = new AmazonMgr();
        }
        return instance;
    }

    public void onCreate() {
    }

    public void loadBannerAd(MaxAdView adView) {
        adView.loadAd();
    }

    public void loadInterstitialAd(MaxInterstitialAd interstitialAd) {
        interstitialAd.loadAd();
    }
}
