/*
 * Builds Adjust's third-party-sharing and ad-revenue objects from the caller's values and hands
 * them to the Adjust SDK, logging each call under the ADS tag first. It is a lazily created
 * singleton with no state of its own, so the calls can come in any order.
 */
package com.alvelix.plugin.customize.adjust;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.alvelix.plugin.utility.LogUtils;

/**
 * Reports to Adjust. Adjust is not initialised in this program (its servers can't be reached), so
 * it logs each call and sends nothing.
 */
public class AdjustMgr {

    private static AdjustMgr instance;

    public static AdjustMgr getInstance() {
        if (instance == null) {
            instance = new AdjustMgr();
        }
        return instance;
    }

    /**
     * Third-party sharing with the EEA flag: "1" inside the GDPR geography, "0" outside it.
     */
    public void trackThirdPartySharing(String eea) {
        LogUtils.getInstance().Log_ADS(" Adjust third-party sharing eea = " + eea);
        // null sets no overall sharing choice; only the granular google_dma option carries the
        // caller's value.
        AdjustThirdPartySharing thirdPartySharing = new AdjustThirdPartySharing(null);
        thirdPartySharing.addGranularOption("google_dma", "eea", eea);
        Adjust.trackThirdPartySharing(thirdPartySharing);
    }

    /**
     * Revenue is always tagged as USD with the source applovin_max_sdk, so the amount passed in
     * must already be in dollars, for example 0.012.
     */
    public void postEvnetByRevenuePard_ApplovinMax(double revenue, String networkName, String adUnitId, String placement) {
        LogUtils.getInstance().Log_ADS(" Adjust ad revenue = " + revenue + " network = " + networkName);
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(adUnitId);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }
}
