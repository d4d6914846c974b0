// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation.ads;

import com.applovin.mediation.AdServer;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;

/**
 * A full-screen ad unit: loads one ad from the ad server; showing it displays it, pays its
 * revenue, rewards (rewarded units) and hides it, and then it is no longer ready.
 */
abstract class FullscreenAd {

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private volatile MaxAd ad;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AdServer.load(adUnitId, format, loaded -> {
            ad = loaded;
            listener.onAdLoaded(loaded);
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        showAd(null);
    }

    public void showAd(String placement) {
        MaxAd shown = ad;
        ad = null;
        if (shown == null) {
            return;
        }
        shown.setPlacement(placement);
        AdServer.units.put(adUnitId, format.getLabel() + " shown");
        // All four callbacks run at once here, whereas the SDK's ad stays on screen and calls
        // onAdHidden only when the user closes it.
        AdServer.onMain(() -> {
            listener.onAdDisplayed(shown);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(shown);
            }
            reward(shown);
            listener.onAdHidden(shown);
        });
    }

    void reward(MaxAd shown) {
    }
}
