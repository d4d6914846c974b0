// Stand-in for the AppLovin MAX SDK (its real SDK needs AppLovin's servers, unreachable here): see README.md.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.AdServer;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

/**
 * A banner. Each load reports the ad; its revenue is paid once, at its impression, when the view
 * is visible. The stand-in does not refresh on its own, and no extra parameter changes what it does.
 */
public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd unpaid;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        AdServer.load(adUnitId, MaxAdFormat.BANNER, ad -> {
            listener.onAdLoaded(ad);
            unpaid = ad;
            payIfShown();
        }, error -> listener.onAdLoadFailed(adUnitId, error));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        payIfShown();
    }

    private void payIfShown() {
        MaxAd ad = unpaid;
        if (ad != null && getVisibility() == VISIBLE && revenueListener != null) {
            unpaid = null;
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    /**
     * Empty here, while the SDK's banner refreshes on its own by default until stopAutoRefresh is
     * called.
     */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void setExtraParameter(String key, String value) {
    }
}
